/*
 * Holds two optional course responses, hot and new, both null by default.
 */
package com.mellevia.MelleViaApp.bean

data class IndexHotAndNew(
    var hot_class :RespCourse?=null,
    var new_class :RespCourse?=null
)
