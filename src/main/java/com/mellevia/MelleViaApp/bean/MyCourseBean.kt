/*
 * Holds one entry of the course list returned by MyCourseProvider; counts, dates and ids are kept
 * as strings. StyleClass turns the entry's style into the season badge drawable and text colour.
 */
package com.mellevia.MelleViaApp.bean

import android.graphics.drawable.Drawable

/**
 * 我的课程
 */
class MyCourseBean {
    var class_id: String? = null
    var class_name: String? = null
    var class_no: String? = null
    var class_season_name: String? = null
    var style: StyleData? = null
    var class_campus_name: String? = null
    var class_room_name: String? = null
    var class_teacher_name: String? = null
    var class_teacher_img: String? = null
    var class_open_date: String? = null
    var class_cost_num: String? = null
    var class_total_num: String? = null

    /**
     * Both helpers only delegate to StyleData and pass a null style through as is.
     */
    object StyleClass {
        fun getSeasonShape(style: StyleData?): Drawable = StyleData.getSeasonShape(style)

        fun getSeasonTextColor(style: StyleData?): Int = StyleData.getSeasonTextColor(style)
    }
}
