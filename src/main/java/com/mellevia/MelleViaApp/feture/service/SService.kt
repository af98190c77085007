/*
 * Passes each ServiceApi call straight to a Retrofit proxy created from NetWorkConfig's Retrofit
 * instance for argument 1; ServiceProvider uses this class as its service.
 */
package com.mellevia.MelleViaApp.feture.service

import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.core.net.NetWorkConfig
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassData
import okhttp3.RequestBody
import retrofit2.Call

class SService : ServiceApi {
    private val serviceApi: ServiceApi = NetWorkConfig.getInstance().providesRetrofit(1).create(ServiceApi::class.java)


    override fun getServiceList(requestBody: RequestBody): Call<Mobile<List<ServiceClassData>>> {
        return serviceApi.getServiceList(requestBody)
    }
}
