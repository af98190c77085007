/*
 * Wraps ProductApi calls for the product screens: each public method builds its parameters with a
 * ProductApi builder, runs the Call through the inherited execute, and reports the outcome through
 * lambdas the caller supplies. The only state this class sets is service, assigned in init; if it
 * is null, each request method throws NullPointerException instead of calling back.
 * getCourseDetail also turns the reply into an ordered list of row objects through
 * convertCourseDetailData.
 */
package com.mellevia.MelleViaApp.feture.product

import android.util.Log
import com.mellevia.MelleViaApp.bean.CommonDivider10
import com.mellevia.MelleViaApp.bean.CourseDetailBottom
import com.mellevia.MelleViaApp.bean.CourseDetailImg
import com.mellevia.MelleViaApp.bean.CourseDetailTableTitle
import com.mellevia.MelleViaApp.bean.HasCourseActData
import com.mellevia.MelleViaApp.bean.HasCourseCouponData
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.bean.RespCourseDetails
import com.mellevia.MelleViaApp.core.net.AbstractDataProvider
import com.mellevia.MelleViaApp.core.net.ResponseCallBack
import com.mellevia.MelleViaApp.bean.TableWrapper
import com.mellevia.MelleViaApp.feture.login.WechatAuthData

class ProductProvider : AbstractDataProvider<ProductApi>() {

    init {
        // Must be assigned before any request method runs, because every method below reads
        // service and throws when it is null.
        service = ProductService()
    }

    fun addClass2Cart(classId: String, stuId: String, class2CartCallBack:(String, Boolean, Int?) -> Unit){
        // 请求体部分参数构建
        val mParam = ProductApi.getAddClass2CartParam(classId, stuId)

        val inputClassCall = service?.addClass2Cart(mParam)
        inputClassCall?.let {
            execute(it, object: ResponseCallBack<Mobile<String>>{
                override fun onFailure(statusCode: Int, msg: String?) {
                    // A transport failure gets a fixed network-error text and false, together with
                    // the status code from execute.
                    class2CartCallBack("网络异常", false, statusCode)
                }

                override fun onDataReceive(data: Mobile<String>) {
                    // flag arrives as a string, and toBoolean is true only for "true" in any
                    // letter case, so "1" or a missing flag both report false.
                    val flag = data.flag?.toBoolean()
                    class2CartCallBack(data.message, flag ?: false, data.code)
                }
            })
        } ?: throw NullPointerException()
    }

    // 获取课程详情并转换为列表数据
    fun getCourseDetail(classId: String, stuId: String, longitude: String, latitude: String,
                        hasCoupon:Boolean,
                        dataSucCallBack:(List<Any>, RespCourse.RespCourseChild2?)->Unit,
                        dataFailCallBack:(Int?)->Unit){
        val courseDetailParams = ProductApi.getCourseDetailParams(classId, stuId, longitude, latitude)
        val getCourseDetailCall = service?.getCourseDetail(courseDetailParams)
        getCourseDetailCall?.let {
            execute(it, object: ResponseCallBack<Mobile<RespCourseDetails>>{
                override fun onFailure(statusCode: Int, msg: String?) {
                    dataFailCallBack(statusCode)
                }

                override fun onDataReceive(data: Mobile<RespCourseDetails>) {
                    // A reply without data (e.g. a class that is gone) counts as a failed load.
                    val details = data.data ?: return dataFailCallBack(data.code)
                    // The rows are built before the callback, and courseDetail is also passed on
                    // its own, possibly null.
                    val dataList = convertCourseDetailData(details, hasCoupon)
                    dataSucCallBack(dataList, details.courseDetail)
                }
            })
        } ?: throw NullPointerException()

    }

    /**
     * Builds the rows in a fixed display order: detail, divider, next class, coupon, activities,
     * table, detail images, recommendations, footer. Only the divider after the detail and the
     * footer are added unconditionally; e.g. if only the detail is valid and hasCoupon is false,
     * the list is [courseDetail, divider, footer].
     */
    private fun convertCourseDetailData(data:RespCourseDetails, hasCoupon:Boolean): MutableList<Any>{
        val dataList = mutableListOf<Any>()
        // 第一部分
        if (data.isCourseDetailValid()){
            // The throw fires only if the validity check passed while courseDetail is null.
            dataList.add(data.courseDetail?:throw NullPointerException())
        }

        dataList.add(CommonDivider10())

        // 下节课
        if (data.isCourseNextValid()){
            // Copies the detail's style onto the next-class row, and a null courseDetail sets it
            // to null.
            data.next_class?.style = data.courseDetail?.style
            dataList.add(data.next_class?:throw NullPointerException())
        }

        // 优惠券
        if (data.hasCouponValid() && hasCoupon){
            dataList.add(HasCourseCouponData("您有优惠券可领取，快去查看吧"))

            dataList.add(CommonDivider10())
        }

        // 课程内活动
        if (data.isCourseActValid()){
            val actTitle = StringBuilder()
            val actIntro = StringBuilder()
            // Joins the names and the notes with newlines and adds none after the last one, e.g.
            // names A and B become "A\nB". If discountAct is null, both strings stay empty but the
            // row is still added.
            data.discountAct?.forEachIndexed { index, courseActBean ->
                actTitle.append(courseActBean.appDiscountActName)
                actIntro.append(courseActBean.appDiscountActNote)
                if (index != data!!.discountAct!!.lastIndex){
                    actTitle.append("\n")
                    actIntro.append("\n")
                }
            }

            dataList.add(HasCourseActData(actTitle.toString(), actIntro.toString()))

            dataList.add(CommonDivider10())
        }

        // 课程表
        if (data.isTableValid()){
            dataList.add(CourseDetailTableTitle("课程表"))
            dataList.add(TableWrapper(data.courseTable?:throw NullPointerException()))
        }

        // 课程详情
        if (data.courseDetail?.hasCourseDetail() == true){
            dataList.add(CourseDetailTableTitle("课程详情"))
            dataList.add(CourseDetailImg(data.courseDetail?.courseDetail_img?:throw NullPointerException()))
        }

        // 好课推荐
        if (data.hasGoodCourse()){
            dataList.add(CourseDetailTableTitle("好课推荐"))
            data.goodCourse?.let {
                // Each recommended course becomes its own row, after the title.
                dataList.addAll(it)
            }?: throw NullPointerException()
        }

        dataList.add(CourseDetailBottom("爱在中国 学在星辰"))

        return dataList
    }

    fun getWechatAccessToken(appid: String, secret:String, code:String, grant_type:String,
                             failCallBack:(Int)->Unit,
                             successBack:(WechatAuthData)->Unit){
        val wechatTokenParams = ProductApi.getWechatTokenParams(appid, secret, code, grant_type)
        val wechatAccessTokenCall = service?.getWechatAccessToken(wechatTokenParams)
        wechatAccessTokenCall?.let {
            execute(it, object: ResponseCallBack<WechatAuthData>{
                override fun onFailure(statusCode: Int, msg: String?) {
                    // Both outcomes are logged at error level, and only the callback carries the
                    // result.
                    Log.e("返回值失败------", msg ?: "")
                    failCallBack(statusCode)
                }

                override fun onDataReceive(data: WechatAuthData) {
                    Log.e("返回值------", "unid "+data.unionid+" openID "+data.openid)
                    successBack(data)
                }
            })

        } ?: throw NullPointerException()
    }

    fun continueUnpaid(orderID:String, userID:String,
                       dataSucCallBack:(PayInfoData?, String)->Unit,
                       dataFailCallBack:(Int?, String)->Unit){
        val existenceOrderParams = ProductApi.getContinueParams(orderID, userID)
        val existenceOrderCall = service?.continueUnpaid(existenceOrderParams)
        existenceOrderCall?.let {
            execute(it, object: ResponseCallBack<Mobile<PayInfoData>>{
                override fun onFailure(statusCode: Int, msg: String?) {
                    // Passes 0 rather than statusCode, so the caller gets only the message.
                    dataFailCallBack(0, msg?:"")
                }

                override fun onDataReceive(data: Mobile<PayInfoData>) {
                    // Success has two forms: payment data is present, or there is no data but flag
                    // is exactly "true", which reports null data. Anything else goes to
                    // dataFailCallBack with the server code.
                    if (data.data!=null){
                        val mData = data.data
                        dataSucCallBack(mData, "支付成功")
                    }else{
                        if (data.flag == "true"){
                            dataSucCallBack(null, "支付成功")
                        }else{
                            dataFailCallBack(data.code, data.message?:"")
                        }
                    }
                }
            })
        } ?: throw NullPointerException()
    }

    // 通知服务器切换NEWS状态
    fun setReadInc(appNewsID:String){
        // Fire-and-forget: both callbacks are empty, so the result and any failure are ignored.
        val body = ProductApi.createAppNewsID(appNewsID)
        val inputClassCall = service?.setReadInc(body)
        inputClassCall?.let {
            execute(it, object: ResponseCallBack<String>{
                override fun onFailure(statusCode: Int, msg: String?) {
                }

                override fun onDataReceive(data: String) {
                }
            })
        } ?: throw NullPointerException()
    }

    /**
     * This class adds no state beyond service, so the lifecycle hooks do nothing.
     */
    override fun onResume() {
    }

    override fun onDestroy() {
    }
}
