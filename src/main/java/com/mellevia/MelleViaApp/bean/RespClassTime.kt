/*
 * Serializable selectable option pairing a week value with its display text.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

data class RespClassTime(
    var checked: Boolean = false,
    var class_week_val: String,
    var class_week_text: String
) : Serializable
