/*
 * Declares Retrofit POST calls to fetch the exam paper list, fetch the options for choosing an
 * entrance-diagnosis paper, and submit a finished exam, plus builders for their request bodies.
 * Each builder puts its arguments into a map under the server's snake_case keys, serializes it
 * with Gson and wraps the JSON as an application/json body. The caller passes that body to the
 * matching call.
 */
package com.mellevia.MelleViaApp.feture.exam

import com.google.gson.Gson
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PaperOptionBean
import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ExamApi {

    //获得试卷列表
    @POST(value = "/index.php/Diagnosis/getPaperList")
    fun getPaperList(@Body data: RequestBody): Call<Mobile<RespAdmissionDiagnosis>>

    //提交考试结果
    @POST(value = "/index.php/Diagnosis/addQuestion")
    fun addQuestion(@Body data: RequestBody): Call<Mobile<String>>

    //入学诊断试卷可选内容
    @POST(value = "/index.php/Diagnosis/getPaperOption")
    fun getPaperOption(@Body data: RequestBody): Call<Mobile<PaperOptionBean>>
    companion object {
        // Builds the body for getPaperList; every value, even the page number, is sent as a JSON
        // string, e.g. "currentpage":"2".
        fun createGetPaperListParams(stu_id: String,paper_subject_id: String,paper_grade_id: String,currentpage: String): RequestBody {
            val param = mutableMapOf<String, Any>()
            param["stu_id"] = stu_id
            param["paper_subject_id"] = paper_subject_id
            param["paper_grade_id"] = paper_grade_id
            param["currentpage"] = currentpage
            val jsonString = Gson().toJson(param)
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
        // Builds the body for getPaperOption, which needs only the student id: {"stu_id": ...}.
        fun createPaperOption(stu_id: String): RequestBody {
            val param = mutableMapOf<String, Any>()
            param["stu_id"] = stu_id
            val jsonString = Gson().toJson(param)
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
        // Builds the body for addQuestion; counts and times stay strings, while result_content
        // becomes a JSON array of objects.
        fun createAddQuestionParams(stu_id: String, paper_id: String, paper_caption: String, paper_level: String, start_time: String, end_time: String, item_total: String, item_right: String, result_content: List<Map<String, String>>): RequestBody {
            val param = mutableMapOf<String, Any>()
            param["stu_id"] = stu_id
            param["paper_id"] = paper_id
            param["paper_caption"] = paper_caption
            param["paper_level"] = paper_level
            param["start_time"] = start_time
            param["end_time"] = end_time
            param["item_total"] = item_total
            param["item_right"] = item_right
            param["result_content"] = result_content
            val jsonString = Gson().toJson(param)
            return RequestBody.create(MediaType.parse("application/json"), jsonString)
        }
    }
}
