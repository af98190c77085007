/*
 * Supplies the DiagnoseBaseActivity hooks for the admission diagnosis report. It sets a titled
 * screen with a back button and opens AdmissionDiagnosisActivity for a chosen subject ID. It shows
 * a report's report_url in WebViewActivity.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis
import com.bellevex.JswApp.activitys.BaseActivity

/**
 * 入院诊断报告
 */
class AdmissionReportActivity : DiagnoseBaseActivity() {

    override fun initTitle() {
        setTitle("诊断报告")
        isVisibleBack(true)
    }

    /**
     * Passes the subject ID under the "subject_id" extra, so AdmissionDiagnosisActivity must read
     * that same key.
     */
    override fun jumpFragment(subjectID: String) {
        val intent = Intent(this@AdmissionReportActivity, AdmissionDiagnosisActivity::class.java)
        intent.putExtra("subject_id", subjectID)
        startActivity(intent)
    }

    override fun gotoDetailActivity(data: RespAdmissionDiagnosis.RespAdmissionDiagnosisChild) {
        val intent = Intent(this@AdmissionReportActivity, WebViewActivity::class.java)
        intent.putExtra("title", "诊断报告")
        intent.putExtra("url", data.report_url)
        startActivity(intent)
    }

    /**
     * Returns the fixed value 1 to the base class.
     */
    override fun from(): Int {
        return 1
    }
}
