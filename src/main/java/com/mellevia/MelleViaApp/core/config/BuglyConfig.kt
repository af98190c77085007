/*
 * Sets up Bugly in one init call. It builds a crash strategy carrying the app channel, sets the
 * Beta upgrade and hot-fix flags, and attaches a callback that adds a readable header to each
 * crash report. It then stores user id, tag and version data and calls Bugly.init with that
 * strategy. installTinker is separate, and init never calls it.
 */
package com.mellevia.MelleViaApp.core.config

import android.content.Context
import android.os.Environment
import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import java.text.SimpleDateFormat
import java.util.Locale

object BuglyConfig {

    private const val TAG = "BuglyConfig"

    fun init(context: Context, userID: String) {

        // The strategy comes first because the crash callback is attached to it and Bugly.init
        // receives it. The channel is also set on Bugly directly further down.
        val strategy = CrashReport.UserStrategy(context)
        val channel = SystemUtils.getChannel(context)
        strategy.setAppChannel(channel)

        //升级
        initUpgrade()

        //热修复
        initHotFix()

        //抓取crash日志
        initCrashReport(strategy)

        Bugly.setUserId(context, userID) //用户账号
        Bugly.setUserTag(context, 83005) //定制标签

        // Both version values are stored as strings, so the version code is converted with
        // toString.
        Bugly.putUserData(context, "VersionName", SystemUtils.getLocalVersionName(context))
        Bugly.putUserData(context, "VersionCode", SystemUtils.getLocalVersion(context).toString())

        Bugly.setAppChannel(context, channel) //设置渠道
        // Runs last, so the strategy, with its channel and callback, and all Beta settings are
        // filled in before Bugly starts.
        Bugly.init(context, AppConstants.BUGLY_APP_ID, false, strategy) //初始化
    }

    private fun initCrashReport(strategy: CrashReport.UserStrategy) {
        // Runs after a crash has been caught; the header built here is added to the returned map
        // alongside whatever the superclass supplies.
        strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
            override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): MutableMap<String, String> {
                //这个方法是在异常捕获之后进行调用

                val date = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis())

                val builder = StringBuilder()
                builder.append("#++++++++++++++++++++Record By Me++++++++++++++++++++#")
                builder.append("\n# Debug: false")
                builder.append("\n# Device: " + SystemUtils.getDeviceBrand() + " " + SystemUtils.getSystemModel())
                builder.append("\n# AndroidSDK: " + SystemUtils.getSystemVersion())
                builder.append("\n# CrashType: " + getCrashType(crashType))
                builder.append("\n# ErrorType: $errorType")
                builder.append("\n# AppVersion: ${CrashReport.getAppVer()}")
                builder.append("\n# AppChannel: ${CrashReport.getAppChannel()}")
                builder.append("\n# CrashTime: $date")
                builder.append("\n# CrashThread: " + Thread.currentThread().name)
                // A null or empty message is left out. errorType and errorStack are written as
                // they are, so a null one shows as the text null.
                if (errorMessage != null && errorMessage.isNotEmpty()) {
                    builder.append("\n# CrashMessage: $errorMessage")
                }
                builder.append("\n#+++++++++++++++++++++++++++++++++++++++++++++++++++++")
                builder.append("\nCrashStack: \n$errorStack")

                // LinkedHashMap keeps insertion order, so superclass entries come first.
                // CrashHeader is written last and replaces any superclass entry with the same key.
                val map = LinkedHashMap<String, String>()
                super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack)?.let { map.putAll(it) }
                map["CrashHeader"] = builder.toString()
                return map
            }

            // Adds no bytes of its own and returns the superclass result unchanged.
            override fun onCrashHandleStart2GetExtraDatas(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): ByteArray {
                return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack)
            }
        })
    }

    private fun initHotFix() {
        Beta.enableHotfix = true //开启热修复功能
        Beta.canAutoDownloadPatch = true //设置是否自动下载补丁
        Beta.canNotifyUserRestart = false //设置是否提示用户重启 建议为false
        Beta.canAutoPatch = true //设置是否自动合成补丁
    }

    /**
     * Not called from init; it only forwards to Beta.installTinker, so callers must invoke it
     * themselves.
     */
    fun installTinker() {
        Beta.installTinker()
    }

    /**
     * 升级初始化
     */
    private fun initUpgrade() {
        Beta.autoInit = true //自动初始化开关
        Beta.autoCheckUpgrade = true //是否自动检查升级
        // 1 * 1000L is 1000 ms, a one-second delay.
        Beta.initDelay = 1 * 1000L //初始化延迟时间
        Beta.largeIconId = R.mipmap.ic_logo //设置状态栏大图标
        Beta.smallIconId = R.mipmap.ic_logo //设置状态栏小图标
        Beta.defaultBannerId = R.mipmap.ic_logo //设置更新弹窗默认展示的banner
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) //设置sd卡的Download为更新资源保存目录
        Beta.showInterruptedStrategy = false //关闭显示打断策略
        // MainActivity is the only activity this code adds to the list allowed to show the upgrade
        // dialog.
        Beta.canShowUpgradeActs.add(MainActivity::class.java) //设置允许显示更新弹窗的Activity
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog //设置自定义升级对话框UI布局
        Beta.tipsDialogLayoutId = R.layout.tips_dialog //设置自定义开关对话框UI布局
    }

    /**
     * Maps crash type codes 0 to 6 to labels for the header. Any other code falls through, so 9
     * gives "Un Know type 9".
     */
    internal fun getCrashType(type: Int): String {
        return when (type) {
            1 -> "Java caught exception"
            0 -> "Java crash"
            2 -> "Native crash"
            3 -> "Unity error"
            4 -> "ANR"
            5 -> "Cocos JS error"
            6 -> "Cocos Lua error"
            else -> "Un Know type $type"
        }
    }

}
