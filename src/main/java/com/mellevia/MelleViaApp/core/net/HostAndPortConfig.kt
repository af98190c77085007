/*
 * Maps each HostType to a base URL, choosing development or production hosts by the build's
 * IS_DEV_DEVICE flag.
 */
package com.mellevia.MelleViaApp.core.net

import com.mellevia.MelleViaApp.BuildConfig

/**
 * 网络使用的url配置
 * */
object HostAndPortConfig {

    private const val BASE_HOST = "app-server.example"
    private const val TOP_HOST = "dev-server.example"
    private const val HOME_DEV_HOST = "203.0.113.10"

    fun getHostAndUrl(type: HostType): String {

        if (BuildConfig.IS_DEV_DEVICE) {
            return when (type) {
                HostType.GRADE -> "http://$TOP_HOST"
                HostType.HOME -> "http://$HOME_DEV_HOST"
                HostType.WECHAT -> "https://api.weixin.qq.com"
                HostType.TOP -> "http://$TOP_HOST"
            }

        } else {
            return when (type) {

                // In production, a set mellevia.server system property replaces every host, WeChat
                // included; HOME and TOP fall through to the base host.
                HostType.GRADE -> System.getProperty("mellevia.server", "http://$BASE_HOST")
                HostType.WECHAT -> System.getProperty("mellevia.server", "https://api.weixin.qq.com")
                else -> System.getProperty("mellevia.server", "http://$BASE_HOST")
            }
        }
    }
}
