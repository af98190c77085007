/*
 * Home banner entry whose nullable image fields are read through getters that turn null into an
 * empty string for callers.
 */
package com.mellevia.MelleViaApp.bean

/**
 * 首页轮播/广告 data实体类
 */
class RespBanner {
    var app_banner_name: String? = null
    var app_banner_img_url: String? = null
    var app_banner_img: String? = null
    var app_banner_cont: String? = null
    var app_banner_thumb : String? = null // 分享图片

    fun getImage(): String {
        return app_banner_img ?: ""
    }

    fun getShareImage(): String {
        return app_banner_thumb ?: ""
    }
}
