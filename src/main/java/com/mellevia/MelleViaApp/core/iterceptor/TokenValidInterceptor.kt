/*
 * An OkHttp interceptor that returns every response unchanged, reads the "code" field of its JSON
 * body, and posts a TokenInvlidEvent on EventBus when it equals either token code in
 * ConstantUtils.
 */
package com.mellevia.MelleViaApp.core.iterceptor

import com.mellevia.MelleViaApp.core.event.TokenInvlidEvent
import com.mellevia.MelleViaApp.utils.ConstantUtils
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Posts a TokenInvlidEvent when a reply's envelope carries a token-invalid code.
 */
class TokenValidInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val code = try {
            // peekBody copies up to 1 MB without consuming the body, so the caller can still read
            // it in full.
            JSONObject(response.peekBody(1024 * 1024).string()).optInt("code")
        } catch (e: Exception) {
            // A body that is not JSON, or is cut off at 1 MB, is treated as code 0; optInt also
            // gives 0 when "code" is missing.
            0
        }
        if (code == ConstantUtils.TOKEN_INVALID || code == ConstantUtils.TOKEN_INVALID_TIME) {
            EventBus.getDefault().post(TokenInvlidEvent())
        }
        return response
    }
}
