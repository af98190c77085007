/*
 * Runs the exam network requests: each public method builds a request body with an ExamApi
 * factory, gets a Call from the ExamService that init stores in service, and hands it to the base
 * class's execute with a ResponseCallBack. The callback unwraps the Mobile envelope and passes
 * data.data to the caller's success lambda; on failure the paper requests pass only the status
 * code. addQuestion instead reports a success flag and a message through one lambda. The lifecycle
 * hooks do nothing.
 */
package com.mellevia.MelleViaApp.feture.exam

import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PaperOptionBean
import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis
import com.mellevia.MelleViaApp.core.net.AbstractDataProvider
import com.mellevia.MelleViaApp.core.net.ResponseCallBack

class ExamProvider : AbstractDataProvider<ExamApi>() {

    init {
        // This must run before any request method is called, because each one dereferences service
        // with !! and would throw if it were still null.
        service = ExamService()
    }

    fun getPaperList(stu_id: String, paper_subject_id: String, paper_grade_id: String, currentpage: String,
                     failCallBack: (Int) -> Unit, sucCallBack: (data: RespAdmissionDiagnosis) -> Unit) {
        val body = ExamApi.createGetPaperListParams(stu_id, paper_subject_id, paper_grade_id, currentpage)
        val call = service?.getPaperList(body)!!
        execute(call, object : ResponseCallBack<Mobile<RespAdmissionDiagnosis>> {
            override fun onDataReceive(data: Mobile<RespAdmissionDiagnosis>) {
                sucCallBack(data.data)
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                // Only the status code reaches the caller; the failure message is dropped.
                failCallBack(statusCode)
            }
        })
    }

    fun getPaperOption(stu_id: String, failCallBack: (Int) -> Unit, successCallBack: (data: PaperOptionBean) -> Unit) {
        val body = ExamApi.createPaperOption(stu_id)
        val call = service?.getPaperOption(body)!!
        execute(call, object : ResponseCallBack<Mobile<PaperOptionBean>> {
            override fun onDataReceive(data: Mobile<PaperOptionBean>) {
                successCallBack(data.data)
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                failCallBack(statusCode)
            }
        })
    }

    fun addQuestion(stu_id: String,
                    paper_id: String,
                    paper_caption: String,
                    paper_level: String,
                    start_time: String,
                    end_time: String,
                    item_total: String,
                    item_right: String,
                    result_content: List<Map<String, String>>,
                    callBack: (isSuccess: Boolean, msg: String) -> Unit) {
        // result_content is passed to the body factory unchanged, one map per answered item.
        val body = ExamApi.createAddQuestionParams(stu_id, paper_id, paper_caption, paper_level, start_time, end_time, item_total, item_right, result_content)
        val call = service?.addQuestion(body)!!
        execute(call, object : ResponseCallBack<Mobile<String>> {
            override fun onDataReceive(data: Mobile<String>) {
                // Success depends on the payload being exactly the string "true". Any other value,
                // including null, is reported as false, with the server message or "" if there is
                // none.
                if ("true" == data.data)
                    callBack?.invoke(true, data.message ?: "")
                else {
                    callBack?.invoke(false, data.message ?: "")
                }
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                // A failed transport or status reuses the same false path, so callers can tell it
                // apart from a server "false" only by the message text.
                callBack?.invoke(false, msg ?: "")
            }
        })
    }

    override fun onDestroy() {

    }

    override fun onResume() {

    }
}
