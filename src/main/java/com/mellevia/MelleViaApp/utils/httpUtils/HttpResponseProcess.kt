/*
 * Turns Retrofit outcomes into status objects that carry an app-specific code and a localized
 * message. The two response methods pass a successful, non-empty body through unchanged. Otherwise
 * they build an error status with code 3004 whose message includes the HTTP code. The throwable
 * overload maps each exception class to a code from 3001 to 3009. Every message is read from
 * string resources through the application instance.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

import android.content.Context
import retrofit2.HttpException
import com.google.gson.JsonParseException
import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.R
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.Response

object HttpResponseProcess {
    /**
     * Error codes set by this object, kept in the 3001 to 3009 range, separate from server codes
     * such as the 200 that isSuccess checks.
     */
    private const val NO_CONNECTION = 3001
    private const val CONNECTION_TIMEOUT = 3002//连接超时
    private const val CONNECTION_REFUSED = 3003//连接被拒绝
    private const val STATUS_EXCEPTION = 3004//服务器状态异常
    private const val JSON_EXCEPTION = 3005//Json解析异常
    private const val PERMISSION_DENIED = 3006//权限异常
    private const val HTTPS_HANDSHAKE_FAILED = 3007
    private const val API_ERROR = 3008
    private const val UNKNOWN = 3009


    /**
     * 针对成功在成功的拦截中返回自定义类型
     */
    fun responseProcess(response: Response<HttpStatus>) : HttpStatus {
        // Starts as a fresh status and is replaced by the body itself on success, so callers
        // receive the server's own flag, code and message.
        var temp: HttpStatus = HttpStatus()
        // Example: a 404 reply gives code 3004 and a message formatted with 404. A 204 reply is
        // also treated as an error because it carries no content.
        if (!response.isSuccessful || response.body() == null || response.code()==204) {
            //204为资源为空,其他code为除200外,但是内部是一体的
            temp.code = STATUS_EXCEPTION
            val context: Context = JRApplication.instance
            temp.message = String.format(context.getString(R.string.netError_httpResponseError), response.code())
        } else {
            temp = response.body() as HttpStatus
        }
        return temp
    }

    /**
     * 只是针对正常返回结果是json 或者 error are not json body，并没有处理异常.内部使用HttpResponse
     */
    fun <T> responseProcess_2(response: Response<HttpResponse<T>>): HttpResponse<T> {
        var temp: HttpResponse<T> = HttpResponse()
        if (!response.isSuccessful || response.body() == null || response.code()==204) {
            //204为资源为空,其他code为除200外,但是内部是一体的
            temp.code = STATUS_EXCEPTION
            val context: Context = JRApplication.instance
            temp.message = String.format(context.getString(R.string.netError_httpResponseError), response.code())
        } else {
            temp = response.body() as HttpResponse<T>
        }
        return temp
    }

    /**
     * 不自定义返回类，需要提供泛型
     */
    fun <T> responseProcess(throwable: Throwable): HttpResponse<T> {
        val context: Context = JRApplication.instance
        val response: HttpResponse<T> = HttpResponse()

        if (throwable is HttpException) {

            // The message embeds the HTTP status carried by the exception.
            response.code = STATUS_EXCEPTION
            response.message = String.format(context.getString(R.string.netError_httpResponseError), throwable.code())

        } else if (throwable is SocketTimeoutException) {

            response.code = CONNECTION_TIMEOUT
            response.message = context.getString(R.string.netError_connectionTimeout)

        } else if (throwable is SSLHandshakeException) {

            response.code = HTTPS_HANDSHAKE_FAILED
            response.message = String.format(context.getString(R.string.netError_httpsHandshakeFailed))

        } else if (throwable is JSONException || throwable is JsonParseException || throwable is ParseException) {

            // Gson, org.json and java.text parse failures all share code 3005, with the exception
            // text inserted into the message.
            response.code = JSON_EXCEPTION
            response.message = String.format(context.getString(R.string.netError_parseJsonException), throwable.message)

        } else if (throwable is UnknownHostException || throwable is ConnectException || throwable is SocketException) {

            // These network failures are told apart only by substrings of the exception message,
            // checked case-sensitively with permission first. A null message or any other text
            // falls to code 3001.
            val errorMsg = throwable.message
            if (errorMsg != null && errorMsg.contains("Permission denied")) {
                response.code = PERMISSION_DENIED
                // The permission message is formatted with the app's display name.
                response.message = String.format(context.getString(R.string.netError_connectionDenied), context.getString(R.string.app_name))
            } else if (errorMsg != null && errorMsg.contains("Connection refused")) {
                response.code = CONNECTION_REFUSED
                response.message = context.getString(R.string.netError_connectionRefused)
            } else {
                response.code = NO_CONNECTION
                response.message = context.getString(R.string.netError_noConnection)
            }

        } else if (throwable is ApiException) {

            // ApiException supplies its text through message() rather than the message property.
            response.code = API_ERROR
            response.message = String.format(context.getString(R.string.netError_apiException),throwable.message())

        } else {

            // Any other throwable becomes 3009, keeping its message text for display.
            response.code = UNKNOWN
            response.message = String.format(context.getString(R.string.netError_unknown), throwable.message)

        }
        return response
    }

}
