/*
 * Implements ExamApi by forwarding each call, unchanged, to a Retrofit-generated ExamApi proxy, so
 * ExamProvider works only with the interface.
 */
package com.mellevia.MelleViaApp.feture.exam

import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PaperOptionBean
import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis
import com.mellevia.MelleViaApp.core.net.NetWorkConfig
import okhttp3.RequestBody
import retrofit2.Call

class ExamService : ExamApi {
    /**
     * Built once per ExamService from the Retrofit instance that NetWorkConfig returns for
     * argument 1.
     */
    private val examApi: ExamApi = NetWorkConfig.getInstance().providesRetrofit(1).create(ExamApi::class.java)

    override fun getPaperList(requestBody: RequestBody): Call<Mobile<RespAdmissionDiagnosis>> {
        return examApi.getPaperList(requestBody)
    }

    override fun getPaperOption(requestBody: RequestBody): Call<Mobile<PaperOptionBean>> {
        return examApi.getPaperOption(requestBody)
    }

    override fun addQuestion(requestBody: RequestBody): Call<Mobile<String>> {
        return examApi.addQuestion(requestBody)
    }
}
