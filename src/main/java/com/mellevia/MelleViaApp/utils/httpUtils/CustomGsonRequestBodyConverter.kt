/*
 * Turns a request value into a JSON request body. Gson writes the value through its TypeAdapter
 * into an in-memory okio buffer, and those bytes become a UTF-8 "application/json" body.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.OutputStreamWriter
import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer

import retrofit2.Converter

class CustomGsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {

    private val MEDIA_TYPE: MediaType? = MediaType.parse("application/json; charset=UTF-8")
    private val UTF_8: Charset = Charset.forName("UTF-8")


    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer's buffered characters into the okio buffer; reading the bytes
        // before this would give a truncated or empty body.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }
}
