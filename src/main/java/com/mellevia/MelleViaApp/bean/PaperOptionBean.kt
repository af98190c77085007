/*
 * Holds one optional grade and a nullable list of subjects. Each is an id and name pair of
 * nullable strings.
 */
package com.mellevia.MelleViaApp.bean

class PaperOptionBean {

    var grade: GradeClass? = null
    var subject: List<SubjectClass>? = null


    class GradeClass {
        var grade_id: String? = null
        var grade_name: String? = null
    }

    class SubjectClass {
        var subject_name: String? = null
        var subject_id: String? = null
    }
}
