/*
 * Models a paged headline response: a page count plus a nullable list of serializable entries,
 * whose getUpdateTime shortens the stored update timestamp to month and day.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable
import java.text.SimpleDateFormat

class RespHeadline : Serializable {
    var tottalPage: Int = 0
    var list: MutableList<RespHeadlineChild>? = null

    /**
     * As an inner class, each entry holds a reference to its enclosing RespHeadline, so creating
     * one needs an outer instance and serializing one also writes that outer object.
     */
    inner class RespHeadlineChild : Serializable {
         val serialVersionUID: Long = 4353L
        var app_news_title: String? = null
        var app_news_id: String? = null
        var app_news_read: String? = null
        var app_news_share_url: String? = null
        var app_news_update_time: String? = null
        var app_news_create_time: String? = null
        var app_news_share_img: String? = null
        var app_news_status: String? = null
        var app_news_cover_img: String? = null
        var app_news_content: String? = null
        var app_news_share_title: String? = null
        var app_news_share_content: String? = null
        var app_sub_category_id: String? = null
        var app_category_id: String? = null
            set(value) {
                field = value
            }

        fun getUpdateTime():String{
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val newDateFormat = SimpleDateFormat("MM-dd")
            // A null or empty time returns an empty string without parsing; any other value must
            // begin in the full pattern, or parse throws ParseException.
            if (app_news_update_time.isNullOrEmpty()) return app_news_update_time?:""
            val date = dateFormat.parse(app_news_update_time)
            return newDateFormat.format(date)
        }
    }
}
