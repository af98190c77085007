/*
 * Routes each ProductApi call to one of three Retrofit proxies, chosen by the index passed to
 * providesRetrofit. Index 0 serves the cart, unpaid-order and read-count requests, index 1 serves
 * course details, and index 2 serves the WeChat token request. Every method only returns the
 * unexecuted Call, so the caller must execute or enqueue it.
 */
package com.mellevia.MelleViaApp.feture.product

import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespCourseDetails
import com.mellevia.MelleViaApp.core.net.NetWorkConfig
import com.mellevia.MelleViaApp.feture.login.WechatAuthData
import okhttp3.RequestBody
import retrofit2.Call

class ProductService : ProductApi {

    /**
     * All three proxies are built once, when the service is constructed, and are reused for every
     * call.
     */
    private val mProductApi = NetWorkConfig.getInstance().providesRetrofit(0).create(ProductApi::class.java)
    private val mProductApiHome = NetWorkConfig.getInstance().providesRetrofit(1).create(ProductApi::class.java)
    private val mProductApiWechat =
            NetWorkConfig.getInstance().providesRetrofit(2).create(ProductApi::class.java)

    override fun addClass2Cart(requestBody: RequestBody): Call<Mobile<String>> {
        return mProductApi.addClass2Cart(requestBody)
    }

    override fun getCourseDetail(map: Map<String, String>): Call<Mobile<RespCourseDetails>> {
        return mProductApiHome.getCourseDetail(map)
    }

    override fun getWechatAccessToken(options: Map<String, String>): Call<WechatAuthData> {
        return mProductApiWechat.getWechatAccessToken(options)
    }

    override fun continueUnpaid(requestBody: RequestBody): Call<Mobile<PayInfoData>> {
        return mProductApi.continueUnpaid(requestBody)
    }

    override fun setReadInc(requestBody: RequestBody): Call<String> {
        return mProductApi.setReadInc(requestBody)
    }
}
