/*
 * Holds one scheduled class as nullable strings and derives display text from them through
 * read-only getters that recompute on every read. classRoomInfo falls back to placeholder text,
 * timeRect keeps the first comma-separated part of class_start_time, numDesc colours the progress
 * count, and area joins the area and campus names.
 */
package com.mellevia.MelleViaApp.feture.service.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.mellevia.MelleViaApp.bean.StyleData

class ServiceClassData {

    var course_date : String ?= null// 排课日期
    var curr_no: String ?= null// 当前上课次数
    var class_campus_name:String ?= null//	所属校区名

    var  class_teacher_img : String ?= null //班级老师头像
    var  class_teacher_name : String ?= null //	班级老师昵称
    var  class_room_name : String ?= null  //	教室名称
    var class_plan_type : String ?= null  //排课类型
    var curr_class_date : String ?= null// 排课日期
    var curr_end_date : String ?= null// 结课日期
    var class_teacher_id : String ?= null// 老师id
    var app_campus_coordinate_y: String ?= null// 经纬度纬度
    var app_campus_coordinate_x: String ?= null// 经纬度经度
    var style: StyleData ?= null//	课程样式

    val classRoomInfo: String
        get() {
            // Null and empty room names both give the placeholder, so the !! below cannot fail.
            if (class_room_name.isNullOrEmpty()) {
                return "暂无"
            }
            return class_room_name!!
        }

    var  class_past_num  : String ?= null//	小节已上课程
    var  class_no   : String ?= null//	课程编号
    var  class_campus_id : String ?= null//	所属校区id
    var  class_area_name  : String ?= null//	所属区域名

    val  timeRect : String
    get() {
        val startTime = class_start_time.orEmpty()
        if (startTime.isEmpty()) return ""
        // For example "09:00,10:30" gives "09:00", and a value without commas is returned whole.
        val arr = startTime.split(",")
        if (arr.isNotEmpty()){
            return arr[0]
        }
        return ""
    }

    val  numDesc : SpannableString
        get()  {
            // Null counts print as the text null, and the space after each name stays in the
            // string: past 3 and total 10 give 第3 课/共10 课.
            val str1 = "第$class_past_num 课/"
            val str = "共$class_total_num 课"
            val builder = SpannableString(str1+str)
            // Only the first part, up to and including the slash, gets the colour, and the total
            // keeps the view's own colour.
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, str1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return builder
        }

    var  class_cost: String ?= null//	课程价格
    var class_season_id: String ?= null//学季id
    var class_season_name: String ?= null//学季名称

    val area : String
        get() {
           // Missing names become empty, so the result always holds at least the single space.
           return class_area_name.orEmpty()+" "+ class_campus_name.orEmpty()
        }

    var  class_start_time   : String ?= null//	开始上课时间
    var  class_end_date   : String ?= null//	课程结束时间
    var  class_open_date    : String ?= null//	开课时间
    var class_total_num  : String ?= null//	小节总数
    var  class_subject_id   : String ?= null//	科目id
    var  class_area_id   : String ?= null//	所属区域id
    var class_confirm_num: String ?= null//报名人数
    var  class_quota    : String ?= null//	额定人数
    var class_id: String ?= null//班级id
    var class_name: String ?= null//班级名称
    var class_gt_id: String ?= null//	年数段id


}
