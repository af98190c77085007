/*
 * Generic response envelope that adds typed data to the status fields.
 */
package com.mellevia.MelleViaApp.utils.httpUtils

class HttpResponse<T> : HttpStatus() {
    var data: T? = null
}
