/*
 * Plugs Gson into Retrofit. For each body type a call needs, it looks up Gson's TypeAdapter and
 * wraps it in CustomGsonRequestBodyConverter or CustomGsonResponseBodyConverter, so responses also
 * pass the status check those converters add. create() builds one with a default Gson.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class CustomGsonConverterFactory(private val gson: Gson) : Converter.Factory() {

    fun getGson() = gson

    companion object {
        fun create(): CustomGsonConverterFactory {
            return create(Gson())
        }

        private fun create(gson: Gson?): CustomGsonConverterFactory {
            if (gson == null) throw NullPointerException("gson == null")

            return CustomGsonConverterFactory(gson)
        }
    }

    /**
     * Returns a converter for every type and never null, so Retrofit stops at this factory for any
     * response type it asks about.
     */
    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type))

        return CustomGsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<out Annotation>?,
        methodAnnotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody>? {
        val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))

        return CustomGsonRequestBodyConverter(gson, adapter)
    }
}
