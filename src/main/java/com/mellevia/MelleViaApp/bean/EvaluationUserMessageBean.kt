/*
 * Plain mutable holder for one course evaluation record. Every field is a nullable string starting
 * as null, with no logic.
 */
package com.mellevia.MelleViaApp.bean

class EvaluationUserMessageBean {
    var class_season_name: String? = null
    var app_course_create_time: String? = null
    var class_name: String? = null
    var app_teaching_quality: String? = null
    var app_course_evaluate_id: String? = null
    var app_teacher_id: String? = null
    var app_class_id: String? = null
    var app_teacher_evaluate: String? = null
    var app_campus_ambient: String? = null
    /**
     * Stars are text, so they must be parsed before numeric use.
     */
    var app_teacher_stars: String? = null
    var class_teacher_img: String? = null
    var app_course_update_time: String? = null
    var app_course_status: String? = null
    var app_campus_service: String? = null
    var class_teacher_name: String? = null
    var app_class_no: String? = null
}
