/*
 * Selectable season entry; checked starts false and takes part in data-class equality.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

data class RespSeason(
    var checked: Boolean = false,
    var st_id: String,
    var st_name: String
) : Serializable
