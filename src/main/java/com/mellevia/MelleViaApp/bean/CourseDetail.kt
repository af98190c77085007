/*
 * Holds a course's details and its list of lesson sessions as mutable, nullable properties that
 * start as null, so an instance can be filled in field by field. Each session's getTime joins its
 * date and time range into one display string.
 */
package com.mellevia.MelleViaApp.bean

class CourseDetail {
    var courseDetail: MyCourseDetail?= null
    /**
     * May stay null or be empty; nothing here checks for either case, so readers must.
     */
    var courseTable: List<CourseTable>? = null
    class MyCourseDetail{
        var class_teacher_id:String? = null
        var class_teacher_name:String? = null
        var class_gt_id:String? = null
        var class_subject_id:String? = null
        var class_season_id:String? = null
        var class_season_name:String? = null
        var class_area_id:String? = null
        var class_campus_id:String? = null
        var class_id:String? = null
        var class_name:String? = null
        var class_no:String? = null
        var class_cost:String? = null
        var class_start_time:String? = null
        var class_area_name:String? = null
        var class_campus_name:String? = null
        var class_open_date:String? = null
        var class_end_date:String? = null
        var class_quota:String? = null
        var class_confirm_num:String? = null
        var class_total_num:String? = null
        var class_past_num:String? = null
        var open_course:String? = null
        var curr_num:String? = null
        var class_status:String? = null
        /**
         * The only property of the detail that is not a String; it stays null unless set.
         */
        var style: StyleData? = null
    }
    class CourseTable{
        var curr_class_date:String? = null
        var curr_class_id:String? = null
        var curr_status:String? = null
        var curr_num:String? = null
        var app_course_status:String? = null
        var curr_id:String? = null
        var curr_start_time:String? = null
        var curr_end_time:String? = null

        /**
         * Built with a string template, so a null part prints as the word null. For example, date
         * Mon, start 09:00 and end 10:30 give "Mon 09:00-10:30", while a missing end gives "Mon
         * 09:00-null".
         */
        fun getTime():String{
            return "$curr_class_date $curr_start_time-$curr_end_time"
        }
    }
}
