/*
 * Models a paged list of admission diagnosis papers, each with its countdown converted from
 * minutes to seconds.
 */
package com.mellevia.MelleViaApp.bean

class RespAdmissionDiagnosis {
    var list: List<RespAdmissionDiagnosisChild>? = null
    var totalPage = 0
    /**
     * True only when the list exists and holds at least one entry.
     */
    val isListValid: Boolean
        get() = list != null && !list!!.isEmpty()

    class RespAdmissionDiagnosisChild {
        var paper_caption: String? = null
        var paper_grade_id: String? = null
        var paper_id: String? = null
        var paper_subject_id: String? = null

        //试卷做题倒计时时间，单位：分钟
        var paper_timeout: String? = null

        //学习报告url
        var report_url: String? = null

        //试卷结果id
        var result_id: String? = null
        // Countdown in seconds: "45" gives 45 × 60 = 2700, a missing value falls back to 1800, and
        // non-numeric text makes toLong throw.
        val duration: Long
            get() = if (paper_timeout.isNullOrEmpty()) {
                //30x60
                1800L
            } else {
                paper_timeout!!.toLong() * 60L
            }
    }
}
