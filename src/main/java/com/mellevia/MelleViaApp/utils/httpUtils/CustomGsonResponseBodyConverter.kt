/*
 * Decodes a response in two passes over the same text. The first pass reads it as HttpStatus; a
 * failure result is thrown as ApiException carrying the server code and message. On success, the
 * second pass decodes it into the call's target type through its TypeAdapter. The body is read
 * once into a string, so both passes work from that copy.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken

import java.io.ByteArrayInputStream
import java.io.InputStreamReader

import kotlin.io.use

import okhttp3.ResponseBody
import okhttp3.internal.Util

import retrofit2.Converter

class CustomGsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        // string() consumes the body, so every later step must use this string and not the stream.
        val response = value.string()
        val httpStatus = gson.fromJson(response, HttpStatus::class.java)

        if (!httpStatus.isSuccess()) {
            value.close()
            val code = httpStatus.code
            val message = httpStatus.message

            throw ApiException(code, message)
        }

        val contentType = value.contentType()

        val charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8

        // toByteArray(charset) encodes with the header charset, and the reader decodes with the
        // same charset, which defaults to UTF-8.
        val inputStream = ByteArrayInputStream(response.toByteArray(charset))
        val reader = InputStreamReader(inputStream, charset)
        val jsonReader = gson.newJsonReader(reader)
        // use closes the body after decoding, even when the adapter throws; the failure path above
        // closes it by hand instead.
        value.use {
            val result = adapter.read(jsonReader)
            // Any token left after the first JSON value fails the conversion.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) throw JsonIOException("JSON document was not fully consumed.")

            return result
        }
    }
}
