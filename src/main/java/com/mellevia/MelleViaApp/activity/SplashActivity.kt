/*
 * Shows the launch screen, then picks the next screen after a two-second delay. When the stored
 * isFirstInstall flag is true, it fetches ads into the ADS_LIST cache and later shows the first
 * cached ad or the main screen. When the flag is false, it opens the guide page. onDestroy drops
 * the pending jump.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import vellador.zhixing.com.vellador.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.AdsBean
import com.mellevia.MelleViaApp.core.config.BuglyConfig
import com.mellevia.MelleViaApp.feture.home.HomeProvider
import com.mellevia.MelleViaApp.views.MyHandler
import com.bellevex.JswApp.activitys.BaseActivity
import java.io.Serializable

class SplashActivity : BaseActivity() {

    private lateinit var mHomeProvider: HomeProvider
    val handler = MyHandler(this@SplashActivity)

    override fun initView() {
        BuglyConfig.init(this, mUserID)
    }

    override fun initData() {
        mHomeProvider = HomeProvider()
        // 得到 "isFirstInstall" 字段,判断用户是否是第一次安装运行
        val isFirstInstall = SPUtils.getBooleanPreference(
            this@SplashActivity, "mellevia",
            "isFirstInstall", false
        )
        //如果不是首次安装则获取广告
        if (isFirstInstall) {
            // The delayed jump reads ADS_LIST after two seconds, so it sees this fetch only if it
            // has finished by then; otherwise it sees the list stored earlier.
            mHomeProvider.getAds({ data ->
                val json = Gson().toJson(data)
                SPUtils.setStringPreferences(this@SplashActivity, "MelleViaApp", "ADS_LIST", json)

            },{})
        }
        // The guide page branch calls finish(), like the ad and main screen paths.
        handler.postDelayed({ //2s之后跳转页面
            // The flag is read from the mellevia preference file with default false, so a missing
            // flag leads to the guide page.
            if (isFirstInstall) {
                getAds()
            } else {
                startActivity(Intent(this@SplashActivity, GuidePageActivity::class.java))
                finish()
            }
        }, 2000)
    }

    override fun onDestroy() {
        // Removing all pending callbacks drops the delayed jump, so a screen closed within two
        // seconds starts no other activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 获取广告
     */
    private fun getAds() {
        val adsListStr = SPUtils.getStringPreference(this@SplashActivity,"MelleViaApp","ADS_LIST","")
        // An empty or missing cache goes straight to the main screen.
        if(adsListStr.isNullOrEmpty())gotoMainAct() else{
            val adsList =  Gson().fromJson<List<AdsBean>>(adsListStr,object :TypeToken<List<AdsBean>>(){}.type)

            if(!adsList.isNullOrEmpty()){
                // Only the first ad counts: an app_ad_is_show value of 1 opens AdsActivity with it
                // as the data extra, and any other value goes to the main screen.
                val adsBean = adsList[0]

                if(adsBean.getApp_ad_is_show() == "1"){
                    val intent = Intent(this@SplashActivity,AdsActivity::class.java)
                    intent.putExtra("data",adsBean as Serializable)
                    startActivity(intent)
                    finish()
                }else{
                    gotoMainAct()
                }
            }else gotoMainAct()
        }
    }

    private fun gotoMainAct() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun initListener() {}
    override fun setContentView(savedInstanceState: Bundle?): Int {
    return R.layout.activity_splash
    }

    override fun onClick(v: View?) {}
}
