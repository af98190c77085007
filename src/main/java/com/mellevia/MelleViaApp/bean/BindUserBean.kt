/*
 * Pairs a nullable stuId with a nullable mobile number in a data class.
 */
package com.mellevia.MelleViaApp.bean

data class BindUserBean(
        var stuId: String?,
        var mobile: String?
)
