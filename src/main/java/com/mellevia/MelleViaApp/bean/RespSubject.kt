/*
 * Selectable subject entry; checked starts false and takes part in data-class equality.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

data class RespSubject(
    var checked: Boolean = false,
    var subject_id: String,
    var subject_name: String
) : Serializable
