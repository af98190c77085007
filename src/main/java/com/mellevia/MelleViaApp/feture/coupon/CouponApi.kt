/*
 * Declares the coupon endpoints, and its companion builds their inputs: one query map for the GET
 * search and JSON request bodies for the POST calls. Each body builder puts fields into a
 * LinkedHashMap, serializes it with Gson and wraps the text as an application/json body, so the
 * JSON keys follow insertion order. CouponProvider calls these builders and passes each result
 * straight to the matching endpoint.
 */
package com.mellevia.MelleViaApp.feture.coupon

import com.google.gson.Gson
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.MyCouponListData
import com.mellevia.MelleViaApp.feture.coupon.bean.CouponOrderBean

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface CouponApi {

    /**
     * The parameters travel as URL query entries, not a body; getCouponAvailableParams builds the
     * map.
     */
    @GET("/app/java/v1.0/discount/appDiscountSeries/front/search/searchForAvailble")
    fun getCouponAvailable(@QueryMap param:Map<String,String>):Call<Mobile<List<CouponData>>>

    @POST("/app/java/v1.0/discount/appDiscount/front/queryCouponsForOrderItem")
    fun queryCouponsForOrderItem(@Body bodyJson: RequestBody):Call<Mobile<List<CouponOrderBean>>>


    @POST("/app/java/v1.0/discount/appDiscountSeries/front/getOne")
    fun getOneCoupon(@Body bodyJson: RequestBody):Call<Mobile<String>>

    @POST("/app/java/v1.0/discount/appDiscount/front/studentCouponsSave")
    fun studentCouponsSave(@Body bodyJson: RequestBody):Call<Mobile<String>>

    @POST("/app/java/v1.0/discount/appDiscount/front/mylist")
    fun getMyCouponList(@Body bodyJson: RequestBody):Call<Mobile<MyCouponListData>>


    companion object {
        // Keys are classId, then appDiscountStudentId, and Retrofit appends them in map order,
        // e.g. ?classId=7&appDiscountStudentId=3.
        fun getCouponAvailableParams(appDiscountStudentId: String,classId:String): Map<String, String> {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["classId"] = classId
            params["appDiscountStudentId"] = appDiscountStudentId
            return params
        }

        // Carries the same two fields as getCouponAvailableParams but as a JSON body, with
        // appDiscountStudentId first.
        fun getAvailableCouponBody(appDiscountStudentId: String,classId:String): RequestBody {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["appDiscountStudentId"] = appDiscountStudentId
            params["classId"] = classId
            val jsonData = Gson().toJson(params)
            // The media type has no charset, so OkHttp encodes the string as UTF-8.
            return RequestBody.create(MediaType.parse("application/json"),jsonData)
        }

        fun getCouponOrderParams(studentId: String,classId: String): RequestBody {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["classId"] = classId
            params["studentId"] = studentId
            val jsonData = Gson().toJson(params)
            return RequestBody.create(MediaType.parse("application/json"),jsonData)
        }

        fun getOneCouponParams(appDiscountTemplateId: String, studentId: String): RequestBody {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["appDiscountTemplateId"] = appDiscountTemplateId
            params["studentId"] = studentId
            val jsonData = Gson().toJson(params)
            return RequestBody.create(MediaType.parse("application/json"),jsonData)
        }

        // Takes the student id first, unlike getOneCouponParams, and sends it under the key stuId
        // rather than studentId.
        fun getStudentCouponsSaveParams(studentId: String, appDiscountTemplateId: String): RequestBody {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["appDiscountTemplateId"] = appDiscountTemplateId
            params["stuId"] = studentId
            val jsonData = Gson().toJson(params)
            return RequestBody.create(MediaType.parse("application/json"),jsonData)
        }

        // Builds a paged query with a fixed size of 20, and a status of 0 leaves the status field
        // out. For example ("s1", 2, 0) gives {"studentId":"s1","page":2,"size":20}, while status
        // 1 adds "status":1.
        fun createGetCouponParams(studentId: String, page: Int,status : Int): RequestBody {
            // Values are Any, so Gson writes page, size and status as JSON numbers, not strings.
            val params: MutableMap<String, Any> = LinkedHashMap()
                 params.apply {
                    put("studentId",studentId)
                    put("page",page)
                    put("size",20)
                    if(status != 0){
                       put("status",status)
                    }

                }

            val jsonData = Gson().toJson(params)
            return RequestBody.create(MediaType.parse("application/json"),jsonData)
        }
    }

}
