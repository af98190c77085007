/*
 * Splash screen that prefetches home data for the stored student id and, after three seconds,
 * opens LoginActivity and finishes. onDestroy cancels the home-data request under the same id, so
 * a request that is still pending does not outlive the screen.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespIndex
import com.mellevia.MelleViaApp.interfaces.OnHomeDataInterface
import com.mellevia.MelleViaApp.utils.DataInterfaceCallbackUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.views.MyHandler
import retrofit2.Call

/**
 * 启动界面
 */
class LoadingActivity : Activity() {

    private var handler: MyHandler? = null
    private var runnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        initView()
        initData()
    }

    fun initView() {
        handler = MyHandler(this)
        // The runnable finishes this screen after launching login, so Back does not return to the
        // splash.
        runnable = Runnable {
            startActivity(Intent(this@LoadingActivity, LoginActivity::class.java))
            finish()
        }
        // The delay is 3000 milliseconds, whether or not the home data has arrived.
        handler?.postDelayed(runnable, 3000)
    }

    fun initData() {
        val stuId = UserUtils.getStuId(this)
        DataInterfaceCallbackUtils.getHomeData(object : OnHomeDataInterface {
            override fun onHomeData(respIndex: RespIndex?) {
                //没处理
            }

            override fun onError(call: Call<Mobile<RespIndex>>?, t: Throwable?) {
            }

        }, stuId)
    }

    override fun onDestroy() {
        runnable?.let { handler?.removeCallbacks(it) }
        super.onDestroy()
        DataInterfaceCallbackUtils.homeDataCancle()
    }
}
