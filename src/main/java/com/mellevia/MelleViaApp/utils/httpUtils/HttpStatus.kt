/*
 * Status fields that Gson maps from a response by name; success means code is exactly 200.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

import com.google.gson.annotations.SerializedName

open class HttpStatus {

    @SerializedName("flag")
    var flag : Boolean = false

    @SerializedName("code")
    var code : Int = 0

    @SerializedName("message")
    var message : String? = null

    fun isSuccess() =  (code == 200)

}
