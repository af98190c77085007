/*
 * Implements HomeApi by forwarding each call to a Retrofit proxy. The proxy is created from
 * NetWorkConfig's Retrofit for argument 1, which lets HomeProvider hold this class as its service.
 */
package com.mellevia.MelleViaApp.feture.home

import com.mellevia.MelleViaApp.bean.AdsBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.bean.RespIndex
import com.mellevia.MelleViaApp.core.net.NetWorkConfig
import okhttp3.RequestBody
import retrofit2.Call

class HomeService : HomeApi {
    /**
     * The proxy is created once for each HomeService instance, at construction.
     */
    private val homeApi = NetWorkConfig.getInstance().providesRetrofit(1).create(HomeApi::class.java)

    override fun getIndexData(): Call<Mobile<RespIndex>> {
        return homeApi.getIndexData()
    }

    override fun getAllFilterData(requestBody: RequestBody?): Call<Mobile<RespFilter>> {
        return homeApi.getAllFilterData(requestBody)
    }

    override fun getAds(): Call<Mobile<List<AdsBean>>> {
        return homeApi.getAds()
    }
}
