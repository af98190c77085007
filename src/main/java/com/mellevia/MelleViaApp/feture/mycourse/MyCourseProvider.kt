/*
 * Fetches one page of the user's courses from /index.php/Mycourse/getMyCourse. MyCourseApi
 * declares the POST, init builds its service, and getMyCourseList sends the student id, status and
 * page with 10 rows per page through the base class's execute. Results reach the caller only while
 * the given activity is alive. Code 200 hands over the list (empty when data is null); any other
 * code or a failed request calls dataFailCallBack.
 */
package com.mellevia.MelleViaApp.feture.mycourse

import android.app.Activity
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.MyCourseBean
import com.mellevia.MelleViaApp.core.net.AbstractDataProvider
import com.mellevia.MelleViaApp.core.net.NetWorkConfig
import com.mellevia.MelleViaApp.core.net.ResponseCallBack
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MyCourseApi {
    @POST("/index.php/Mycourse/getMyCourse")
    fun getMyCourseList(@Body body: RequestBody): Call<Mobile<List<MyCourseBean>>>
}

/**
 * 我的课程：按课程状态分页获取
 */
class MyCourseProvider : AbstractDataProvider<MyCourseApi>() {

    init {
        setService(NetWorkConfig.getInstance().providesRetrofit(0).create(MyCourseApi::class.java))
    }

    fun getMyCourseList(activity: Activity?, page: Int, classStatus: String, stuId: String,
                        dataFailCallBack: () -> Unit, dataSucCallBack: (List<MyCourseBean>) -> Unit) {
        val map = mutableMapOf<String, String>()
        map["app_stu_id"] = stuId
        map["class_status"] = classStatus
        // The page number is sent as its decimal string, for example 3 becomes "3".
        map["curPage"] = page.toString()
        // Page size is fixed at 10 rows.
        map["rowNum"] = "10"
        // With no service set, the method throws NullPointerException before any request is made.
        val call = getService()?.getMyCourseList(HttpUtils.createRequestBody(map)) ?: throw NullPointerException()
        execute(call, object : ResponseCallBack<Mobile<List<MyCourseBean>>> {
            override fun onDataReceive(data: Mobile<List<MyCourseBean>>) {
                // With a null or finishing activity the reply is dropped and neither callback
                // runs.
                if (activity == null || activity.isFinishing) return
                if (data.code == 200) dataSucCallBack.invoke(data.data ?: listOf()) else dataFailCallBack.invoke()
            }

            override fun onFailure(statusCode: Int, errorMsg: String?) {
                // Failures are dropped the same way once the activity is gone.
                if (activity != null && !activity.isFinishing) dataFailCallBack.invoke()
            }
        })
    }

    override fun onResume() {
    }

    override fun onDestroy() {
    }
}
