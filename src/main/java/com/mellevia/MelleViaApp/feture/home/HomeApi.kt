/*
 * Declares the Retrofit endpoints for the home screen: index data, filter items and ads, each
 * returning a Call of a Mobile wrapper. The companion builds the JSON body that the filter POST
 * sends.
 */
package com.mellevia.MelleViaApp.feture.home

import com.google.gson.Gson
import com.mellevia.MelleViaApp.bean.AdsBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.bean.RespIndex
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface HomeApi {

    @GET("/index.php/Index/Index")
    public fun getIndexData(): Call<Mobile<RespIndex>>

    @POST("/index.php/Course/getAllItems")
    public fun getAllFilterData(@Body requestBody: RequestBody?): Call<Mobile<RespFilter>>

    companion object {
        // Builds a JSON object whose keys keep insertion order, stu_id then type. For example,
        // ("12", "3") gives {"stu_id":"12","type":"3"}.
        public fun createFilterDataParams(stu_id: String, type: String): RequestBody {
            val param = java.util.LinkedHashMap<String, String>()
            param["stu_id"] = stu_id
            param["type"] = type
            val gson = Gson()
            val paramsJson = gson.toJson(param)
            return RequestBody.create(MediaType.parse("application/json"), paramsJson)
        }
    }

    @GET("/index.php/Ad/getAds")
    public fun getAds(): Call<Mobile<List<AdsBean>>>
}
