/*
 * Supplies the admission-diagnosis variant of DiagnoseBaseActivity: it sets the title and back
 * button, returns 0 from from(), and opens AnswerActivity for the chosen paper.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent

import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis

/**
 * 描述：入学诊断
 */
class AdmissionDiagnosisActivity : DiagnoseBaseActivity() {

    override fun initTitle() {
        setTitle("入学诊断")
        isVisibleBack(true)
    }

    override fun from(): Int {
        return 0
    }

    override fun gotoDetailActivity(data: RespAdmissionDiagnosis.RespAdmissionDiagnosisChild) {
        val intent=Intent(
            this,
            AnswerActivity::class.java)
        // Paper id and caption are passed as strings through toString, so they must be read back
        // as string extras, while duration keeps its own type.
        intent.putExtra("paperId",data.paper_id.toString())
        intent.putExtra("paper_caption",data.paper_caption.toString())
        intent.putExtra("duration",data.duration)
        startActivity(intent)
    }

    override fun jumpFragment(subjectID: String) {

    }



}
