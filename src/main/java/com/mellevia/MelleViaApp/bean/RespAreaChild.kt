/*
 * Serializable selectable entry pairing a dept id with its name.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

data class RespAreaChild(
    var checked: Boolean = false,
    var dept_id: String,
    var dept_name: String
) : Serializable
