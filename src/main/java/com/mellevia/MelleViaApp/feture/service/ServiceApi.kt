/*
 * Declares the POST endpoint that returns the service list wrapped in Mobile, and a companion
 * helper that builds its JSON request body from a string map.
 */
package com.mellevia.MelleViaApp.feture.service

import com.google.gson.Gson
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassData
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ServiceApi {

    @POST("/index.php/Course/getServiceList")
    fun getServiceList(@Body requestBody: RequestBody): Call<Mobile<List<ServiceClassData>>>

    companion object {
        fun createServiceListParams(
            stu_id: String,
            curPage: String,
            class_open_date: String?,
            row: Int = 20
        ): RequestBody {
            // A LinkedHashMap keeps insertion order, so the JSON keys come out as stu_id, curPage,
            // class_open_date, row.
            val map = LinkedHashMap<String, String>()
            map["stu_id"] = stu_id
            map["curPage"] = curPage
            // A null or empty date is sent as an empty string, so the class_open_date key is
            // present in every request.
            if (class_open_date.isNullOrEmpty())
                map["class_open_date"] = ""
            else
                map["class_open_date"] = class_open_date!!
            // row is sent as a JSON string, so the default 20 becomes "20".
            map["row"] = row.toString()
            val data = Gson().toJson(map)
            return RequestBody.create(MediaType.parse("application/json"), data)
        }
    }

}
