/*
 * Implements CouponApi by forwarding each call to a Retrofit-generated CouponApi and returning the
 * unexecuted Call, so the caller decides when and how to enqueue it. Every override uses the
 * client built from Retrofit instance 3, and request building, parsing and threading are left to
 * Retrofit and the caller.
 */
package com.mellevia.MelleViaApp.feture.coupon

import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.MyCouponListData
import com.mellevia.MelleViaApp.core.net.NetWorkConfig
import com.mellevia.MelleViaApp.feture.coupon.bean.CouponOrderBean
import okhttp3.RequestBody
import retrofit2.Call

class CouponService : CouponApi {

    private val mCouponApi = NetWorkConfig.getInstance().providesRetrofit(0).create(CouponApi::class.java)
    /**
     * All five overrides delegate to this client, which is created once per CouponService
     * instance.
     */
    private val mCouponTopApi = NetWorkConfig.getInstance().providesRetrofit(3).create(CouponApi::class.java)

    override fun getCouponAvailable(options: Map<String, String>): Call<Mobile<List<CouponData>>> =
            mCouponTopApi.getCouponAvailable(options)

    override fun getOneCoupon(requestBody: RequestBody): Call<Mobile<String>> =
            mCouponTopApi.getOneCoupon(requestBody)

    override fun studentCouponsSave(requestBody: RequestBody): Call<Mobile<String>> =
            mCouponTopApi.studentCouponsSave(requestBody)

    override fun getMyCouponList(requestBody: RequestBody): Call<Mobile<MyCouponListData>> =
            mCouponTopApi.getMyCouponList(requestBody)

    override fun queryCouponsForOrderItem(requestBody: RequestBody): Call<Mobile<List<CouponOrderBean>>> =
            mCouponTopApi.queryCouponsForOrderItem(requestBody)

}
