/*
 * Holds the payment parameters returned by continueUnpaid; the JSON key "package" maps to
 * newPackage because package is a Kotlin keyword.
 */
package com.mellevia.MelleViaApp.feture.product

import com.google.gson.annotations.SerializedName

class PayInfoData {
    var appId: String? = null
    var nonceStr: String? = null
    var partnerId: String? = null
    var prepayId: String? = null

    @SerializedName("package")
    var newPackage: String? = null
    var sign: String? = null
    var timeStamp: String? = null
}
