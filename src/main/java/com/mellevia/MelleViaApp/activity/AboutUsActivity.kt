/*
 * Shows the about-us screen: it scales a bundled image to the screen width, lets the user dial a
 * contact number and opens the user agreement in WebViewActivity. initData starts the policy
 * request, and its callback stores the agreement URL in register. The agreement row reads that
 * field, so the row only navigates after a successful response. The dial row checks CALL_PHONE
 * first; when it is missing, the request result arrives in onRequestPermissionsResult, which dials
 * on a grant and otherwise shows a settings hint.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_about_us.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 描述：关于我们
 */
class AboutUsActivity : BaseActivity() {

    /**
     * Tag passed to requestPermissions and matched in onRequestPermissionsResult; both sides must
     * use the same value or the result is ignored.
     */
    private var REQUEST_CODE = 1000
    /**
     * Agreement URL filled in by getData's callback; it stays null until a response with code 200
     * and non-null data arrives.
     */
    private var register: String? = null
    private var viewHeight:Float = 0f


    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        ll_website.setOnClickListener(this)
        rl_tell.setOnClickListener(this)
        rl_agreement.setOnClickListener(this)
        tv_title.text = "关于我们"
        iv_back.setOnClickListener(this)
    }

    /**
     * Scales the bitmap to the screen width minus 30dp and keeps its aspect ratio. For example, a
     * 1080px screen, a 90px margin and a 500x300 image give width 990 and height 300 × 990 / 500 =
     * 594. The 1.0f factor forces float division; with integer division the ratio would round down
     * to 0 or 1.
     */
    override fun initListener() {

        // 计算图片宽度
        val screenWidth: Int = windowManager.defaultDisplay.width - DensityUtils.dp2px(30f)

        // 获取图片资源
        val rawBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_about)

        // 创建新位图
        val newBitmap: Bitmap = Bitmap.createScaledBitmap(
            rawBitmap,
            screenWidth,
            (rawBitmap.height * (screenWidth / (rawBitmap.width * 1.0f))).toInt(),
            false
        )

        // 设置最终图片
        findViewById<ImageView>(R.id.aboutImage).setImageBitmap(newBitmap)


    }

    override fun initData() {
        getData()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back->{
                finish()
            }
            R.id.rl_tell->{
                // call contact phone
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CALL_PHONE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:400-555-0199")
                    startActivity(
                        intent
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.CALL_PHONE
                        ), REQUEST_CODE
                    )
                }
            }
            // 用户协议
            R.id.rl_agreement->{
                // The agreement row opens nothing until the policy request has stored a URL, so
                // taps made before then request it again.
                if (register != null){
                    val intent = Intent(
                        this,
                        WebViewActivity::class.java
                    )
                    intent.putExtra("url", register)
                    intent.putExtra("title", "用户协议")
                    startActivity(intent)
                }else{
                    getData()
                }
            }


        }
    }

    private fun getData() {
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object : Callback<Mobile<PrivacyPolicyBean>> {
            override fun onResponse(call: Call<Mobile<PrivacyPolicyBean>>?, response: Response<Mobile<PrivacyPolicyBean>>?) {
                // The URL is stored only when the body reports code 200 and carries data. Any
                // other body shows its own message, and an absent body shows an empty toast.
                if(response != null && response.body() != null && response.body()!!.code == 200) {
                    val bean : PrivacyPolicyBean? = response.body()?.data
                    if (bean != null){
                        register = bean.register
                    }
                }else{
                    ToastUtils.toastShowShort(
                        this@AboutUsActivity,
                        response?.body()?.message ?: ""
                    )
                }
            }
            // A network failure leaves register null and shows nothing, so the next agreement tap
            // sends the request again.
            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {
            }
        })
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // grantResults can be empty when the permission request is interrupted, so its size is
            // checked before index 0 is read. Only a grant of CALL_PHONE dials; every other
            // outcome shows the settings hint.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0] == Manifest.permission.CALL_PHONE) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:400-555-0199")
                startActivity(intent)
            } else {
                ToastUtils.toastShowShort(this, "请到应用设置允许拨打电话权限")
            }
        }
    }
}
