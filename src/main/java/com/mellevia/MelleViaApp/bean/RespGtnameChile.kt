/*
 * A serializable child entry with grade_name, grade_id, status and checked flag.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

data class RespGtnameChile(var checked: Boolean = false,var status: String, var grade_name: String, var grade_id: String) : Serializable
