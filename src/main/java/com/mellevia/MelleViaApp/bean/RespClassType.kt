/*
 * Holds one class type's id and name, plus a checked flag.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

/**
 * Implements java.io.Serializable; checked defaults to false when omitted.
 */
data class RespClassType(
        var checked : Boolean = false,
        var ct_id : String,
        var ct_name : String
) : Serializable
