/*
 * Models a paged list of activity entries with a total page count; each entry shows its update
 * timestamp cut down to month and day.
 */
package com.mellevia.MelleViaApp.bean

import java.text.SimpleDateFormat

class RespActivity {
  var list : List<RespActivityChild> ? = null
    //页总数
    var tottalPage = 0
    /**
     * Being inner, each entry keeps a reference to its enclosing RespActivity and can only be
     * created through one.
     */
    inner class RespActivityChild {
        var app_category_id: String? = null
        var app_news_content: String? = null
        var app_news_cover_img: String? = null //封面图
        var app_news_create_time: String? = null
        var app_news_id: String? = null
        var app_news_read: String? = null
        var app_news_share_content:String? = null
        var app_news_share_img:String? = null
        //分享活动标题
        var app_news_share_title:String? = null
        var app_news_share_url:String? = null
        var app_news_status:String? = null
       //活动标题
        var app_news_title: String? = null
        var app_news_update_time: String? = null
        var app_sub_category_id: String? = null

        //这里使用月，日封装结果
        val updateTime: String
            get() {
                // Reads the stored text as a full date-time and rewrites it as month-day, so the
                // text must match yyyy-MM-dd HH:mm:ss or parse throws a ParseException.
                val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val format = SimpleDateFormat("MM-dd")
                if (!app_news_update_time.isNullOrEmpty()) {
                    val date1 = sdf1.parse(app_news_update_time)

                    return format.format(date1)
                }
                // Reached only for null or empty input, so callers always get a non-null string,
                // empty in both cases.
                return app_news_update_time?:""
            }
    }
}
