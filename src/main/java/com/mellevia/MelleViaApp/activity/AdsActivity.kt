/*
 * Shows a full-screen ad image taken from an AdsBean passed in the starting intent. A one-second
 * Handler tick counts down and opens MainActivity when it reaches the end. The user can also tap
 * the countdown label to skip. Tapping the image opens the ad URL in WebViewActivity with share
 * data. onResume and onPause flip isResume, which holds the automatic jump back while the page is
 * paused. onDestroy stops the tick.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.AdsBean
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.views.MyHandler
import com.bellevex.JswApp.activitys.BaseActivity

/**
 * 广告页面
 */
class AdsActivity : BaseActivity() {

    private var handler: MyHandler? = null
    private var count: Int = 3//展示几秒后进入主页面
    private lateinit var data: AdsBean
    private var runable: Runnable? = null
    /**
     * Only while this is true does the countdown runnable jump to the main page.
     */
    var isResume = true
    override fun initView() {
        handler = MyHandler(this)
        // The cast needs an AdsBean under "data". If the extra is missing or of another type, this
        // line throws.
        data = intent.getSerializableExtra("data") as AdsBean
        Glide.with(this).load(data.app_ad_img).into(findViewById<ImageView>(R.id.imageView))
        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            val intent = Intent(this@AdsActivity, WebViewActivity::class.java)
            intent.putExtra("url", data.app_ad_url)
            intent.putExtra("title", "详情")
            // A missing title or content falls back to a fixed string and a missing URL to an
            // empty string, so ShareData gets non-null values for those three.
            intent.putExtra("KEY_SHARE_DATA", ShareData(data.app_ad_title ?: "红包", data.app_ad_cont ?: "内容", data.app_ad_thumb, data.app_ad_url ?: ""))
            intent.putExtra("isStartMain", true)
            startActivity(intent)
            // Finishing keeps the ad page out of the back stack once the web page is open.
            finish()
        }
        findViewById<TextView>(R.id.tvTime).text = "$count" + "跳过"
        // Ticks once a second from 3: the label shows 3, 2, 1, and on the third tick it jumps to
        // the main page if this page is resumed, otherwise on the first tick after it resumes.
        runable = Runnable {
            if (count <= 1 && isResume) {
                gotoMainAct()
            }
            count--
            if (count > 0) {
                findViewById<TextView>(R.id.tvTime).text = "$count" + "跳过"
            }
            // Reposts itself every time, even after gotoMainAct, so ticking continues until
            // onDestroy removes it.
            handler?.postDelayed(runable, 1000)
        }
        // The first tick runs one second after setup, while the label already shows 3.
        handler?.postDelayed(runable, 1000)
        findViewById<TextView>(R.id.tvTime).setOnClickListener { gotoMainAct() }
    }

    override fun onClick(v: View?) {

    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-reposting tick so it no longer runs after the page is destroyed.
        handler?.removeCallbacks(runable)
    }


    /**
     * Shared by the skip label and the countdown. It starts MainActivity and finishes this page so
     * back does not return to the ad.
     */
    private fun gotoMainAct() {
        val intent = Intent(this@AdsActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_ads
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
