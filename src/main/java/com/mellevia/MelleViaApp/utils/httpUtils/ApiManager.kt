/*
 * Declares the Retrofit endpoints the app calls, one method per server action, each returning an
 * unexecuted Call that the caller runs with execute or enqueue. Most paths fall under either
 * "/index.php/..." or "/app/java/v1.0/...". Retrofit resolves a path beginning with "/" against
 * the base URL's host, replacing any path the base URL carries. Nearly every result is typed
 * Mobile<T>, with T naming the payload the response converter decodes; commitFeedback alone is
 * typed RespFeedBack. Request data travels either as a @QueryMap of strings, which goes into the
 * query string even on POST, or as a prebuilt okhttp RequestBody.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

import com.mellevia.MelleViaApp.bean.BindUserBean
import com.mellevia.MelleViaApp.bean.CoordinatesBean
import com.mellevia.MelleViaApp.bean.CourseDetail
import com.mellevia.MelleViaApp.bean.CourseMessageBean
import com.mellevia.MelleViaApp.bean.CourseSelectionBean
import com.mellevia.MelleViaApp.bean.EvaluationUserMessageBean
import com.mellevia.MelleViaApp.bean.FeedbackBean
import com.mellevia.MelleViaApp.bean.ForThePaymentBean
import com.mellevia.MelleViaApp.bean.GradeBean
import com.mellevia.MelleViaApp.bean.HeaderImageBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PaperOptionBean
import com.mellevia.MelleViaApp.bean.PendingPayMentBean
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.bean.RedEnvelopeBean
import com.mellevia.MelleViaApp.bean.RespActivity
import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis
import com.mellevia.MelleViaApp.bean.RespAnswer
import com.mellevia.MelleViaApp.bean.RespArea
import com.mellevia.MelleViaApp.bean.RespCampus
import com.mellevia.MelleViaApp.bean.RespCommonProblem
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.bean.RespCourseDetails
import com.mellevia.MelleViaApp.bean.RespFeedBack
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.bean.RespIndex
import com.mellevia.MelleViaApp.bean.RespMessage
import com.mellevia.MelleViaApp.bean.RespSubject
import com.mellevia.MelleViaApp.bean.ScreeningBean
import com.mellevia.MelleViaApp.bean.ShoppingBagBean
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.feture.order.OrderRuleBean
import com.mellevia.MelleViaApp.feture.product.PayInfoData

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Several routes are bound to more than one method so the same reply can be decoded into different
 * types. "/index.php/Feedback/add" is read as RespFeedBack or Mobile<String>,
 * "/index.php/Message/getAll" as a RespMessage or CourseMessageBean list, and
 * "/index.php/Diagnosis/getPaperList" as RespAdmissionDiagnosis or String.
 * "/index.php/Mycourse/getClassStatus" is called by GET or by POST. Pick the method whose type
 * matches the reply expected. Retrofit sends a RequestBody parameter as given, so the JSON request
 * converter does not touch these bodies. Through CustomGsonConverterFactory each reply is
 * status-checked and can fail with ApiException.
 */
interface ApiManager {
    //获取首页数据
    @GET("/index.php/Index/Index")
    fun getIndexData(@QueryMap options: Map<String, String>): Call<Mobile<RespIndex>>

    //获取首页筛选全部数据
    @GET("/index.php/Course/getAllItems")
    fun getAllFilterData(@QueryMap options: Map<String, String>): Call<Mobile<RespFilter>>

    //通过名称获取科目分类
    @POST("/index.php/Course/gtNameToSubject")
    fun getSubject(@QueryMap options: Map<String, String>): Call<Mobile<MutableList<RespSubject>>>


    // 新闻动态列表
    @POST("/index.php/News/getList")
    fun getNewsList(@Body requestBody: RequestBody): Call<Mobile<RespActivity>>

    //获取基本校区
    @POST("/index.php/Campus/getCampus")
    fun getCampus(@Body requestBody: RequestBody) : Call<Mobile<List<RespCampus>>>

    //获取公立校
    @POST("/index.php/PublicSchool/getList")
    fun getStateSchool() : Call<Mobile<List<RespArea>>>

    //获取基本校区详情
    @POST("/index.php/Campus/getCampusDetail")
    fun getCampusDetail(@Body requestBody: RequestBody): Call<Mobile<RespCampus>>


    //获取课程列表
    @POST("/index.php/Course/getList")
    fun search(@Body requestBody: RequestBody): Call<Mobile<MutableList<RespCourse.RespCourseChild2>>>

    /**
     * 获取地域数据
     */
    @POST("/index.php/Campus/getArea") //校区地域分类
    fun getArea(): Call<Mobile<List<RespArea>>>

    //获取常见问题
    @POST("/index.php/CommProblem/getList")
    fun getCommonProblem(): Call<Mobile<List<RespCommonProblem>>>

    /**
     * 获取分行信息
     */
    @POST("/app/java/v1.0/department/front/getAllDepartmentAndArea")
    fun getSchool(@Body requestBody: RequestBody): Call<Mobile<List<RespArea>>>

    /**
     * 根据地域获取所有校区
     */
    @POST("/index.php/Campus/getAllCampus")
    fun getCoordinates(@Body requestBody: RequestBody): Call<Mobile<List<CoordinatesBean>>>

    /**
     * 意见反馈
     */
    @POST("/index.php/Feedback/add")
    fun commitFeedback(@Body body: RequestBody): Call<RespFeedBack>

    /**
     * 获取课程详情
     */
    @POST("/index.php/Course/CourseDetail")
    fun getCourseDetail(@Body body: RequestBody): Call<Mobile<RespCourseDetails>>


    /**
     * 获取用户条款
     */
    @GET("/index/agreement")
    fun getUserClause(): Call<Mobile<UserMessageBean>>

    /**
     * 获取隐私政策
     */
    @POST("/index.php/index/agreement")
    fun getPrivacyPolicy(): Call<Mobile<PrivacyPolicyBean>>

    /**
     * 获取用户信息
     */
    @POST("/index.php/Student/getStudentInfo")
    fun getUserMessage(@Body body: RequestBody): Call<Mobile<UserMessageBean>>

    /**
     * 获取手机号码验证码
     */
    @POST("/app/java/v1.0/student/front/verifyCode")
    fun getPhoneCode(@Body body: RequestBody): Call<Mobile<String>>


    /**
     * 获取年级
     */
    @POST("/app/java/v1.0/grade/front/getAllGrade")
    fun getGrade(@Body body: RequestBody): Call<Mobile<List<GradeBean>>>


    /**
     * 登录
     */
    @POST("/app/java/v1.0/student/front/login")
    fun passwordLogin(@Body body: RequestBody): Call<Mobile<UserBean>>

    /**
     * 微信登录
     */
    @POST("/app/java/v1.0/student/front/loginWithWeChat")
    fun wechatLogin(@Body body: RequestBody): Call<Mobile<UserBean>>


    /**
     * 登录时绑定手机号
     */
    @POST(" /app/java/v1.0/student/front/loginBindMobile")
    fun validationWethatPhone(@Body body: RequestBody): Call<Mobile<BindUserBean>>

    /**
     * 修改手机号
     */
    @POST(" /app/java/v1.0/student/front/changeMobile")
    fun modifyPhone(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 验证密码
     */
    @POST("/app/java/v1.0/student/front/checkPassword")
    fun validationPassword(@Body body: RequestBody): Call<Mobile<String>>

    /**
     *保存个人信息
     */
    @POST("/app/java/v1.0/student/front/completeInfo")
    fun submitMessage(@Body body: RequestBody): Call<Mobile<UserBean>>

    /**
     * 修改密码
     */
    @POST("/app/java/v1.0/student/front/updateStudentPWD")
    fun modifyPassword(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 修改密码
     */
    @POST("/student/front/updateStudentPWD")
    fun setModifyPasssword(@Body body: RequestBody): Call<Mobile<String>>

    /***
     * 验证码登录
     */
    @POST("/app/java/v1.0/student/front/verifyCode/checkLogin")
    fun validationCode(@Body body: RequestBody): Call<Mobile<UserBean>>

    /**
     * 校验验证码
     */
    @POST("/app/java/v1.0/student/front/verifyCode/check")
    fun validationCodeNotLogin(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 意见反馈
     */
    @POST("/index.php/Feedback/add")
    fun getFeedbackMessage(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 选课中心
     */
    @POST("/index.php/Mycourse/getMyCourse")
    fun getCourseSelection(@Body body: RequestBody): Call<Mobile<List<CourseSelectionBean>>>

    /**
     * 选课中心课程详情
     */
    @POST("/index.php/Mycourse/getCourseDetail")
    fun getCourseDetails(@Body body: RequestBody): Call<Mobile<CourseDetail>>

    /**
     * 学习反馈
     */
    @POST("/index.php/Mycourse/getCourseFeedback")
    fun learningFeedback(@Body body: RequestBody): Call<Mobile<FeedbackBean>>

    /**
     * 退出登录
     */
    @POST("/app/java/v1.0/student/front/logout")
    fun exitLogin(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 选择课程筛选
     */
    @GET("/index.php/Mycourse/getClassStatus")
    fun getScreening(): Call<Mobile<List<ScreeningBean>>>

    /**
     * 选择课程筛选我的课程结果
     */
    @POST("/index.php/Mycourse/getClassStatus")
    fun getMyCourseScreenItem(@Body body: RequestBody): Call<Mobile<String>>


    /**
     * 课程评价
     */
    @POST("/index.php/Mycourse/addCourseEvaluate")
    fun commitEvaluation(@Body body: RequestBody): Call<Mobile<String>>

    /**
     *获取课程评价信息
     */
    @GET("/index.php/Mycourse/getCourseEvaluate")
    fun getEvaluationUserMessage(@QueryMap options: Map<String, String>): Call<Mobile<EvaluationUserMessageBean>>

    //模块消息列表
    @POST("/index.php/Message/getAll")
    fun getMessage(@Body body: RequestBody): Call<Mobile<List<RespMessage>>>

    //课程消息列表
    @POST("/index.php/Message/getAll")
    fun getMessage2(@Body body: RequestBody): Call<Mobile<List<CourseMessageBean>>>

    /**
     * 全部已读
     */
    @POST("/index.php/Message/read")
    fun readMessage(@Body body: RequestBody): Call<Mobile<Any>>

    /**
     * 上传头像
     */
    @POST("/index.php/File/uploadImg")
    fun getModifyHeaderImage(@Body body: RequestBody): Call<Mobile<HeaderImageBean>>

    /**
     * 保存修改后的用户信息
     */
    @POST("/index.php/Student/setStudentInfo")
    fun getModifyStudentMessage(@Body body: RequestBody): Call<Mobile<List<Any>>>

    /**
     * 课程订单支付
     */
    @POST("/app/java/v1.0/wxpay/front/createOrder")
    fun goWechatPay(@Body body: RequestBody): Call<Mobile<PayInfoData>>

    /**
     * 取消订单
     */
    @POST("/app/java/v1.0/wxpay/front/cancelOrder")
    fun cancelOrder(@Body body: RequestBody): Call<Mobile<Any>>

    /**
     * 获取红包的值
     */
    @POST("/index.php/DiscountGift/getDiscountGiftEnbaled")
    fun getRedEnvelope(@Body body: RequestBody): Call<Mobile<RedEnvelopeBean>>

    /**
     * 获取待退款列表
     */
    @POST("/app/java/v1.0/wxpay/front/queryRefund")
    fun getRefund(@Body body: RequestBody): Call<Mobile<MutableList<ForThePaymentBean>>>

    /**
     * 获取待支付订单列表
     */
    @POST("/app/java/v1.0/wxpay/front/queryUnPaid")
    fun forThePayment(@Body body: RequestBody): Call<Mobile<List<PendingPayMentBean>>>

    /**
     * Posts to the wxpay confirmUnpaid route and decodes one PendingPayMentBean, the same type
     * that forThePayment returns a list of.
     */
    @POST("/app/java/v1.0/wxpay/front/confirmUnpaid")
    fun confirmOrderData(@Body body: RequestBody): Call<Mobile<PendingPayMentBean>>



    /**
     * 获取已完成的订列表
     */
    @POST("/app/java/v1.0/wxpay/front/queryPaid")
    fun hasBeenPayment(@Body body: RequestBody): Call<Mobile<MutableList<ForThePaymentBean>>>

    /**
     * 加入意向课程
     */
    @POST("/app/java/v1.0/cart/front/updateCart")
    fun clearShopCar(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 意向课程列表
     */
    @POST("/app/java/v1.0/cart/front/selectCartByStu")
    fun lessonForBag(@Body body: RequestBody): Call<Mobile<ShoppingBagBean>>

    /**
     * 购物车价格
     */
    @POST("/app/java/v1.0/cart/front/getBalanceByStu")
    fun totalMoney(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 清除课程
     */
    @POST("/app/java/v1.0/cart/front/clearDeletedByStu")
    fun clearFailureCourse(@Body body: RequestBody): Call<Mobile<String>>


    /**
     * 去支付
     */
    @POST("/app/java/v1.0/cart/front/goPayment")
    fun goPay(@Body body: RequestBody): Call<Mobile<OrderRuleBean>>


    /**
     * 获取入学诊断
     */
    @POST("/index.php/Diagnosis/getPaperList")
    fun getAdmissionDiagnosis(@Body body: RequestBody): Call<Mobile<RespAdmissionDiagnosis>>


    /**
     * 获取入学诊断报告
     */
    @POST("/index.php/Diagnosis/getPaperList")
    fun getdiagnosticReport(@Body body: RequestBody): Call<Mobile<String>>

    /**
     * 获取题目
     */
    @GET("/index.php/Diagnosis/getQuesList")
    fun getQuesList(@QueryMap options: Map<String, String>): Call<Mobile<ArrayList<RespAnswer>>>


    /**
     *获取选中的试卷
     */
    @POST("/index.php/Diagnosis/getPaperOption")
    fun getPaperOption(@Body body: RequestBody): Call<Mobile<PaperOptionBean>>

}
