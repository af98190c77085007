/*
 * Declares one Retrofit POST endpoint that takes a caller-built request body and returns a Call of
 * Mobile<String>.
 */
package com.mellevia.MelleViaApp.feture.cofing

import com.mellevia.MelleViaApp.bean.Mobile

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigApi {
    @POST("/index.php/Edition/addEdition")
    fun upgradeVersion(@Body body:RequestBody):Call<Mobile<String>>
}
