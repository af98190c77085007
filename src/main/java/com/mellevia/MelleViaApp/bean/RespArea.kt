package com.mellevia.MelleViaApp.bean

import java.io.Serializable

/**
 * 地区城市
 */
data class RespArea(
    var checked: Boolean = false,
    var area_name: String,
    var area_id: String,
    var child: MutableList<RespAreaChild>
) : Serializable
