/*
 * Sets up the process-wide application object: onCreate publishes it through the companion's
 * instance, then starts push, networking, the X5 web core and directory paths. Before onCreate
 * runs, the init block registers default refresh header and footer factories. The object also
 * holds the last known location and a list of activities that can be finished together.
 */
package com.mellevia.MelleViaApp

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.mellevia.MelleViaApp.core.net.NetWorkConfig
import com.mellevia.MelleViaApp.utils.Density
import com.mellevia.MelleViaApp.utils.DirectoryUtils
import com.mellevia.MelleViaApp.views.SmartRefreshLayoutFooter
import com.mellevia.MelleViaApp.views.SmartRefreshLayoutHead
import com.mellevia.MelleViaApp.views.smartRefreshLayout.SmartRefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.tencent.smtt.sdk.QbSdk

class JRApplication : Application() {
    /**
     * Activities enter through addLoginRelativeActivity and leave only through
     * removeLoginRElativeActivity; finishLoginRElativeActivities calls finish on each one.
     */
    private val loginRelativeActivity = ArrayList<Activity>()
    /**
     * Stays null until other code assigns it; nothing here sets either coordinate.
     */
    var longitude: Double? = null
    var latitude: Double? = null

    companion object {
        @get:JvmName("instance")
        lateinit var instance: JRApplication
            private set

        private fun setInstance(application: JRApplication) {
            instance = application
        }

        fun getInstance(): JRApplication {
            return instance
        }
    }


    override fun onCreate() {
        super.onCreate()
        // Done first so later steps in onCreate can already reach getInstance.
        setInstance(this)

        Density.setDensity(this, 375F)
        // 初始化极光推送信息
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        // After init, push is resumed if it had been left stopped.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this)
        }
        //网络请求初始化
        NetWorkConfig.getInstance().initNetWork()

        initTBS(this)

        DirectoryUtils.init(this)
        DirectoryUtils.initSharePath(this)
    }

    fun addLoginRelativeActivity(activity: Activity) {
        loginRelativeActivity.add(activity)
    }

    fun removeLoginRElativeActivity(activity: Activity) {
        loginRelativeActivity.remove(activity)
    }

    fun finishLoginRElativeActivities() {
        for (activity in loginRelativeActivity) {
            activity.finish()
        }
    }

    /**
     * Runs when the object is constructed, before onCreate, so the factories exist before any
     * layout asks for them; each call gives a layout white primary colors and a new view.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            layout.setPrimaryColorsId(R.color.color_ffffff, android.R.color.white)
            SmartRefreshLayoutHead(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            layout.setPrimaryColorsId(R.color.color_ffffff, android.R.color.white)
            SmartRefreshLayoutFooter(context)
        }
    }

    /**
     * 预加载x5内核
     */
    private fun initTBS(context: Application) {
        // The catch keeps a failed X5 init from stopping startup, and the empty callbacks ignore
        // the result.
        try {
            QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(arg0: Boolean) {}
                override fun onCoreInitFinished() {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
