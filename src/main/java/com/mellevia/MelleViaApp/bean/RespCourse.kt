/*
 * Models a course response: a nullable list of course entries plus two inner entry classes whose
 * fields are almost all nullable strings. RespCourseChild2 also builds styled text for display: a
 * price with a reduced currency sign, and a remaining-lesson count drawn in green. Both entry
 * classes are inner, so creating either one needs an existing RespCourse instance. Nothing is
 * validated when fields are set. Numeric text is only parsed when getCourseReduce runs.
 */
package com.mellevia.MelleViaApp.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

class RespCourse {
    /**
     * Holds RespCourseChild entries, not RespCourseChild2, and stays null until assigned.
     */
    var list: List<RespCourseChild>? = null

    /**
     * Entry whose fields are all nullable strings except style; its methods read these fields at
     * call time.
     */
    inner class RespCourseChild2 {
        var class_area_id: String? = null
        var class_area_name: String? = null
        var class_campus_id: String? = null
        var class_campus_name: String? = null
        var class_confirm_num: String? = null
        var class_cost: String? = null
        var class_end_date: String? = null
        var class_grade_id: String? = null
        var class_grade_name: String? = null
        var class_gt_id: String? = null
        var class_id: String? = null
        var class_is_integral: String? = null
        var class_is_net: String? = null
        var class_name: String? = null
        var class_no: String? = null
        var class_open_date: String? = null
        var class_past_num: String? = null
        var class_quota: String? = null
        var class_season_id: String? = null
        var class_season_name: String? = null
        var class_start_time: String? = null
        var class_status: String? = null
        var class_subject_id: String? = null
        var class_teacher_id: String? = null
        var class_teacher_img: String? = null
        var class_teacher_name: String? = null
        var class_total_num: String? = null
        var course_status: String? = null
        var app_campus_coordinate_y: String? = null
        var app_campus_coordinate_x: String? = null
        var courseDetail_img: String? = null
        var next_class_no: String? = null
        var style: StyleData? = null

        fun getCost(): SpannableString {
            // A null class_cost is interpolated as the text "null", giving "¥ null".
            var str = SpannableString("¥ $class_cost")
            // Only index 0, the yen sign, is shrunk to 70% size; the number keeps full size.
            str.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return str
        }

        // Remaining lessons (total minus past), with the number highlighted
        fun getCourseReduce(): SpannableString {
            // Status "0" returns empty text, so no remaining-lesson count is shown.
            if (this.class_status == "0") {
                return SpannableString("")
            }
            var sb = StringBuilder()
            var num = class_total_num
            // For example, total "20" and past "8" give "12". Non-numeric text makes parseInt
            // throw NumberFormatException. If either value is null or empty, the total is shown
            // unchanged, and a null total becomes the text "null".
            if (!class_total_num.isNullOrEmpty() && !class_past_num.isNullOrEmpty()) {
                num = Integer.valueOf(Integer.parseInt(class_total_num!!) - Integer.parseInt(class_past_num!!)).toString()
            } else num = class_total_num.toString()

            var str = SpannableString(
                sb.append("(剩余")
                    .append(num)
                    .append("节课)").toString()
            )
            // The colour starts at index 3, right after the three-character "(剩余" prefix, and
            // spans the digits. For "(剩余12节课)" it covers indices 3–4. num is non-null here because
            // both branches above assign it.
            str.setSpan(
                ForegroundColorSpan(Color.parseColor("#11A665")),
                3,
                3 + num!!.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return str
        }

        fun hasCourseDetail():Boolean{
            // True only when courseDetail_img is non-null and non-empty.
            return !(courseDetail_img == null || courseDetail_img!!.isEmpty())
        }



    }

    /**
     * Element type of list; it holds the same kind of data through nullable fields and has no
     * methods, and next_class is an untyped list.
     */
    inner class RespCourseChild{
        var type: String? = null
        var appClassHotCost: String? = null
        var appClassHotCampusId: String? = null
        var appClassHotCampusName: String? = null
        var appClassHotCode: String? = null
        var appClassHotId: String? = null
        var appClassHotCreateTime: String? = null
        var appClassHotSubjectName: String? = null
        var appClassHotGradeName: String? = null
        var appClassHotModifyTime: String? = null
        var appClassHotName: String? = null
        var appClassHotOpenDate: String? = null
        var appClassHotEndDate: String? = null
        var appClassHotStartTime: String? = null
        var appClassHotSeasonId: String? = null
        var appClassHotSeasonName: String? = null
        var appClassHotSubjectId: String? = null
        var appClassHotStatus: String? = null
        var next_class: List<Any>? = null
        var appClassHotUser: String? = null
        var appClassHotTeacherId: String? = null
        var appClassHotTeacherName: String? = null
        var appClassHotTeacherImg: String? = null
        var app_campus_coordinate_x: String? = null
        var app_campus_coordinate_y: String? = null
        var appClassHotType: String? = null
        var appClassHotClassId: String? = null
        var appClassHotDelete: String? = null
        var appClassHotGradeId: String? = null
        var appClassHotClassNo: String? = null
        var appClassHotCourseId: String? = null
        var appClassHotCourseName: String? = null
        var appClassHotSignStatus: String? = null
        var appClassHasNext: String? = null
        var style: StyleData? = null
    }
}
