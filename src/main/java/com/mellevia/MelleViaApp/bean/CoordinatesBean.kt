/*
 * Holds a campus's name, id, area, address, phone and x/y coordinate strings, each nullable and
 * null until set.
 */
package com.mellevia.MelleViaApp.bean

class CoordinatesBean {
    var app_campus_name: String? = null
    var app_campus_id: String? = null
    var app_area_id: String? = null
    var app_area_name: String? = null
    var app_campus_address: String? = null
    var app_campus_tel: String? = null
    var app_campus_coordinate_x: String? = null
    var app_campus_coordinate_y: String? = null


    /**
     * True only when both coordinate strings are non-null and non-empty; their text is not parsed,
     * so a non-numeric x still passes.
     */
    fun isLngLatValid() = !this.app_campus_coordinate_x.isNullOrEmpty() && !this.app_campus_coordinate_y.isNullOrEmpty()
}
