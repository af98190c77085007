/*
 * Wraps CouponApi calls in callback methods. Each method builds its request with a CouponApi
 * companion builder, gets the service installed in init, passes the Call to the inherited execute
 * and turns the response into plain callbacks. Successful responses are unpacked from the Mobile
 * wrapper's data field before they reach the success callback, and failures are reduced to a
 * status code. A service must be set before any request, which the init block does when the
 * instance is created.
 */
package com.mellevia.MelleViaApp.feture.coupon

import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.MyCouponData
import com.mellevia.MelleViaApp.bean.MyCouponListData
import com.mellevia.MelleViaApp.core.net.AbstractDataProvider
import com.mellevia.MelleViaApp.core.net.ResponseCallBack
import com.mellevia.MelleViaApp.feture.coupon.bean.CouponOrderBean

class CouponProvider : AbstractDataProvider<CouponApi>(){

    override fun onResume() {
    }

    override fun onDestroy() {

    }

    init {
        // Installs the service before any method can run; each request method throws
        // NullPointerException if getService returns null.
        setService(CouponService())
    }

    /**
     *@function 获取可用优惠券信息
     */
    fun getCouponAvailable(appDiscountStudentId: String,classId:String,dataSucCallBack: (List<Any>, String) -> Unit, dataFailCallBack: (Int, String) -> Unit) {
        val param = CouponApi.getCouponAvailableParams(appDiscountStudentId,classId)
        val call = getService()?.getCouponAvailable(param) ?: throw NullPointerException()
        execute(call, object : ResponseCallBack<Mobile<List<CouponData>>> {
            override fun onFailure(statusCode: Int, msg: String?) {
                    // Reports the fixed code -100 instead of statusCode, along with the message or
                    // an empty string when it is null.
                    dataFailCallBack.invoke(-100,msg ?: "")
            }

            override fun onDataReceive(body: Mobile<List<CouponData>>) {
                // Copies the CouponData items into a MutableList<Any> to match the List<Any> that
                // the callback expects; the server message goes along, or an empty string if it is
                // null.
                val dataList : MutableList<Any> = mutableListOf()
                dataList.addAll(body.data)
                dataSucCallBack.invoke(dataList,body.message ?: "")
            }
        })
    }



    /**
     *@function 下单获取优惠券信息
     */
    fun queryCouponsForOrderItem(studentId: String,classId:String,dataSucCallBack: (List<Any>) -> Unit, dataFailCallBack: (Int) -> Unit) {
        val body = CouponApi.getCouponOrderParams(studentId,classId)
        val call = getService()?.queryCouponsForOrderItem(body) ?: throw NullPointerException()
        execute(call, object : ResponseCallBack<Mobile<List<CouponOrderBean>>> {
            override fun onFailure(statusCode: Int, msg: String?) {
                // Only -100 reaches the caller; the status code and the message are dropped.
                dataFailCallBack.invoke(-100)
            }

            override fun onDataReceive(body: Mobile<List<CouponOrderBean>>) {
                val dataList : MutableList<Any> = mutableListOf()
                dataList.addAll(body.data)
                dataSucCallBack.invoke(dataList)
            }
        })
    }

    /**
     *@function 获取一张优惠券
     */
    fun getOneCouponData(appDiscountTemplateId: String,studentId: String,failCallBack: (state: Int) -> Unit,successBack: () -> Unit) {
        val body = CouponApi.getOneCouponParams(appDiscountTemplateId,studentId)
        val call = getService()?.getOneCoupon(body) ?: throw NullPointerException()
        execute(call, object : ResponseCallBack<Mobile<String>>  {
            override fun onFailure(statusCode: Int, msg: String?) {
                failCallBack.invoke(statusCode)
            }

            // The returned string is not read, so the success callback carries no data.
            override fun onDataReceive(data: Mobile<String>) {
                successBack.invoke()
            }
        })
    }

    /**
     *@function 保存该优惠券到个人中心
     */
    fun saveCouponData(stuId: String,appDiscountTemplateId: String) {
        val body = CouponApi.getStudentCouponsSaveParams(stuId,appDiscountTemplateId)
        val call = getService()?.studentCouponsSave(body) ?: throw NullPointerException()
        execute(call, object : ResponseCallBack<Mobile<String>> {
            override fun onDataReceive(body: Mobile<String>) {

            }

            override fun onFailure(statusCode: Int, errorMsg: String?) {  }
        })
    }

    /**
     *@function 获取我的优惠券
     */
    fun getMyCouponList(studentId: String, page: Int,status : Int, dataSucCallBack: (List<MyCouponData>) -> Unit, dataFailCallBack: (Int) -> Unit) {
        val body = CouponApi.createGetCouponParams(studentId, page,status)
        val call = getService()?.getMyCouponList(body) ?: throw NullPointerException()
        execute(call, object : ResponseCallBack<Mobile<MyCouponListData>> {
            override fun onDataReceive(body: Mobile<MyCouponListData>) {
                val dataList : MutableList<MyCouponData> = mutableListOf()
                // A null list becomes an empty list, so the callback always receives a non-null
                // list.
                body.data.list?.let {
                    dataList.addAll(it)
                }
                dataSucCallBack.invoke(dataList)
            }

            override fun onFailure(statusCode: Int, errorMsg: String?) {
                // Unlike the other list queries, this passes the status code through unchanged.
                dataFailCallBack.invoke(statusCode)
            }
        })
    }



}
