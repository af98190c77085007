/*
 * Declares the product-related Retrofit endpoints, and its companion builds their parameters: POST
 * bodies as JSON objects of string pairs, and GET calls as query maps. ProductProvider calls a
 * builder first, then passes its result to the matching method here.
 */
package com.mellevia.MelleViaApp.feture.product

import com.google.gson.Gson
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespCourseDetails
import com.mellevia.MelleViaApp.feture.login.WechatAuthData
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * new ：/app/java/v1.0/cart/front/addClassToCart
 * form:
 *      stuId       机构用户ID 必填
 *      classId		班级ID 必填
 *
 * 添加课程至购物车
 */
interface ProductApi{
    /**
     * Expects the JSON body from getAddClass2CartParam, and the reply's data is a plain string.
     */
    @POST("/app/java/v1.0/cart/front/addClassToCart")
    fun addClass2Cart(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 获取课程详情
     */
    @GET("/index.php/Course/CourseDetail")
    fun getCourseDetail(@QueryMap options: Map<String, String>): Call<Mobile<RespCourseDetails>>

    /**
     * Unlike the other endpoints, this reply is parsed straight into WechatAuthData with no Mobile
     * wrapper.
     */
    @GET("/sns/oauth2/access_token")
    fun getWechatAccessToken(@QueryMap options: Map<String, String>): Call<WechatAuthData>

    /**
     * 继续支付未支付订单
     */
    @POST("/app/java/v1.0/wxpay/front/continueUnpaid")
    fun continueUnpaid(@Body body: RequestBody): Call<Mobile<PayInfoData>>

    /**
     * 通知服务器切换NEWS状态
     */
    @POST("/index.php/News/setReadInc")
    fun setReadInc(@Body body: RequestBody): Call<String>

    /**
     * Each builder's keys must match what the server reads. The body builders serialize with a
     * fresh Gson into a UTF-8 application/json body.
     */
    companion object{
        /**
         * 添加课程至购物车
         */
        fun getAddClass2CartParam(classId:String, stuId:String): RequestBody {
            val paramMap = mutableMapOf<String, String>("classId" to classId, "stuId" to stuId)
            val paramsJson = Gson().toJson(paramMap)
            return RequestBody.create(MediaType.parse("application/json"), paramsJson)
        }

        // These keys are snake_case (class_id, stu_id), while the cart body uses camelCase, and
        // every value goes out as a query string.
        fun getCourseDetailParams(classId:String, stu_id:String, longitude:String, latitude:String): Map<String, String> {
            val paramMap = mutableMapOf<String, String>("class_id" to classId, "stu_id" to stu_id,
                    "longitude" to longitude, "latitude" to latitude)
            return paramMap
        }

        fun getWechatTokenParams(appid:String, secret:String, code:String,
                                 grant_type:String): Map<String, String> {
            // appid is listed twice, but a map keeps one entry per key, so the result has four
            // entries with that appid value.
            val paramMap = mutableMapOf<String, String>("appid" to appid,
                    "secret" to secret, "code" to code, "grant_type" to grant_type, "appid" to appid)
            return paramMap
        }

        // Same shape as the cart body, e.g. {"orderId":"7","stuId":"3"}.
        fun getContinueParams(orderId:String, stuId:String): RequestBody {
            val paramMap = mutableMapOf<String, String>("orderId" to orderId, "stuId" to stuId)
            val paramsJson = Gson().toJson(paramMap)
            return RequestBody.create(MediaType.parse("application/json"), paramsJson)
        }

        fun createAppNewsID(app_news_id:String): RequestBody {
            val paramMap = mutableMapOf<String, String>("app_news_id" to app_news_id)
            val paramsJson = Gson().toJson(paramMap)
            return RequestBody.create(MediaType.parse("application/json"), paramsJson)
        }
    }
}
