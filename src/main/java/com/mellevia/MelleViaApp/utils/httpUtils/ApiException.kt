/*
 * Carries a server result code and message as an unchecked exception.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

class ApiException(var code: Int, override var message: String?) : RuntimeException(message) {

    fun code(): Int = code

    fun message(): String? = message
}
