/*
 * A serializable entry with id, name, status, checked flag and child list.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

data class RespGtname(var position: Int?, var checked: Boolean = false, var status: String, var gt_id: String, var gt_name: String, var child: MutableList<RespGtnameChile>) : Serializable
