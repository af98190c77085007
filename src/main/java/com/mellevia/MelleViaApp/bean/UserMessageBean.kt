/*
 * Serializable holder for a student's profile: name, number, sex, birth day, phone, portrait URL,
 * city, county, school and grade, plus a token and the privacy and register fields. Every field is
 * a nullable String that starts as null.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

class UserMessageBean : Serializable{
    var privacy : String? = null
    var register : String? = null
    var stuId : String? = null
    var stu_app_portrait_url : String? = null
    var stu_birth_day : String? = null
    var stu_common_tel : String? = null
    var stu_current_ss_city_id : String? = null
    var stu_current_ss_city_name : String? = null
    var stu_current_ss_county_name : String? = null
    var stu_current_study_school : String? = null
    var stu_current_study_school_id : String? = null
    var stu_grade_id : String? = null
    var stu_grade_name : String? = null
    var stu_name : String? = null
    var stu_number : String? = null
    var stu_sex : String? = null
    var token : String? = null
}
