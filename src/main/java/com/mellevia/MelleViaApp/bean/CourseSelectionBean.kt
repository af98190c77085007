/*
 * Plain mutable holder for one course class record. Every field starts as null and has no logic,
 * so any value may be missing. All fields are nullable strings except style.
 */
package com.mellevia.MelleViaApp.bean

class CourseSelectionBean {
    var style: StyleData? = null
    var class_campus_name: String? = null
    var class_id: String? = null
    var class_teacher_name: String? = null
    var class_name: String? = null
    var class_total_num: String? = null
    /**
     * Coordinates are strings, so callers must parse them before doing math and must handle null.
     */
    var app_campus_coordinate_x: String? = null
    var class_area_id: String? = null
    var class_open_date: String? = null
    var class_status: String? = null
    var class_no: String? = null
    var app_course_status: String? = null
    var class_teacher_id: String? = null
    var class_area_name: String? = null
    var app_campus_coordinate_y: String? = null
    var class_start_time: String? = null
    var class_cost: String? = null
    var class_feed_back: String? = null
    var class_season_name: String? = null
    var class_campus_id: String? = null
    var class_end_date: String? = null
    var next_class: String? = null
    var next_class_id: String? = null
}
