/*
 * Models a course push message as nested Java-serializable classes. The message wraps a content
 * object, which holds text and an optional block of course booking data. Every property is
 * nullable and starts as null. None of the three classes declares a serialVersionUID, so Java
 * derives one from each class's shape, and adding or changing fields changes that value.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

/**
 * 课程推送消息
 * */
class CourseMessageBean :  Serializable {
    var app_stu_msg_id: String? = null
    var app_stu_msg_sub_type: String? = null
    var app_stu_msg_type: String? = null
    /**
     * MesCont is a nested, not inner, class, so a MesCont keeps no link back to its message.
     */
    var app_stu_msg_cont: MesCont? = null
    var app_stu_msg_push_time: String? = null
    var app_stu_msg_read: String? = null


    class MesCont : Serializable {
        var content: String? = null
        var classdata: Classdata? = null

        /**
         * Declared inner, so each Classdata keeps a hidden reference to the MesCont that created
         * it. It can only be built through a MesCont instance, and serializing it also writes that
         * enclosing MesCont. If style is set, its object must be Serializable too, or writing
         * fails.
         */
        inner class  Classdata : Serializable{
            var class_room_name: String? = null
            //预约老师ID
            var class_teacher_id: String? = null
            //预约老师名字
            var class_teacher_name: String? = null
            //预约课程类型id
            var class_gt_id: String? = null
            //预约课程科目id
            var class_subject_id: String? = null
            //预约课程季度id
            var class_season_id: String? = null
            //预约课程季度名字
            var class_season_name: String? = null
            //预约课城市id
            var class_area_id: String? = null
            //预约课程校区id
            var class_campus_id: String? = null
            //预约课程id
            var class_id: String? = null
            //预约课程名字
            var class_name: String? = null
            //预约课程编号
            var class_no: String? = null
            //课程费用
            var class_cost: String? = null
            //预约课程上课时间
            var class_start_time: String? = null
            //预约课程城市
            var class_area_name: String? = null
            //预约课程校区
            var class_campus_name: String? = null
            //预约课程开课时间
            var  class_open_date: String? = null
            //预约课程结课时间
            var  class_end_date: String? = null
            //预约课程份数
            var class_quota: String? = null
            //预约课程已确认份数
            var class_confirm_num: String? = null
            //预约课程总份数
            var class_total_num: String? = null
            //预约课程已过份数
            var  class_past_num:String? = null
            //预约课程状态
            var  class_status: String? = null
            //是否线上课
            var class_is_net: String? = null
            //学员年级id
            var class_grade_id: String? = null
            //学员年级名字
            var class_grade_name: String? = null
            //样式数据
            var style: StyleDatas? = null
        }
    }
}
