/*
 * Holds one featured-course entry as nullable strings, with two computed properties that format
 * parts of it for display. courseReduce derives the remaining lesson count from class_total_num
 * and class_past_num. cost puts a currency sign before class_cost. Each builds a fresh
 * SpannableString on every read, so a changed field shows in the next result.
 */
package com.mellevia.MelleViaApp.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

/**
 * @desc  精选榜 课程
 */

class GoodCourseData {
    //    班级ID
     var class_id :String? = null
    //    班级名称
     var class_name :String? = null
    //  开始时间
     var class_start_time :String? = null
    //    结束日期
     var class_end_date :String? = null
    //  授课季节
     var class_season_name :String? = null
    //   课程价格
     var class_cost :String? = null
     var class_confirm_num :String? = null
    //  班级容量
     var class_quota :String? = null
    //  总课时数
     var class_total_num :String? = null
     var class_gt_id :String? = null
    //  班级编号
     var class_no :String? = null
    //   课程状态
     var course_status :String? = null
    //  开课日期
     var class_open_date :String? = null
    //   季节id
     var class_season_id :String? = null
    //   老师id
     var class_teacher_id :String? = null
    //    科目
     var class_subject_id :String? = null
    //    校区id
     var class_campus_id :String? = null
    //    老师图片地址
     var class_teacher_img :String? = null
    //    已上课时数
     var class_past_num :String? = null
    //   区域id
     var class_area_id :String? = null
    // 教师名字
     var class_teacher_name :String? = null
    // 校区名
     var class_campus_name :String? = null
    //   区域
     var class_area_name :String? = null
    // 下节课程起始
     var next_class_no :String? = null
    // 特色标签
     var style : StyleData? = null


    /**
     * Builds text like (剩余15节课) and colours only the number. For total 20 and past 5, the span
     * runs from index 3 to 5, covering 15 after the opening bracket and the two characters before
     * it.
     */
    val courseReduce: SpannableString
        get() {
            var reduceInt: String
            // Subtracts only when both counts are non-empty; otherwise the total's own text is
            // used unchanged. toInt throws NumberFormatException if either count is not a whole
            // number.
            reduceInt = if (!class_total_num.isNullOrEmpty()) {
                if (!class_past_num.isNullOrEmpty()) {
                    class_total_num!!.toInt().minus(class_past_num!!.toInt()).toString()
                } else class_total_num.toString()
            } else class_total_num.toString()
            val priceSize = "(剩余${reduceInt}节课)"
            val ss = SpannableString(priceSize)
            // Start index 3 depends on the fixed three-character prefix, so changing the wording
            // means moving both span bounds.
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#11A665")), 3, 3 + reduceInt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return ss
        }

    val cost: SpannableString
        get() {
            // The span from index 0 to 1 covers the currency sign alone, drawing it at 70% of the
            // text size while the price keeps full size.
            val priceSize = "¥ $class_cost"
            val ss = SpannableString(priceSize)
            ss.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return ss
        }

}
