/*
 * A recursive tree of named nodes, with children of the same type.
 */
package com.mellevia.MelleViaApp.bean

class RespLevelCityBean {
    var name:String? = null
    var child:MutableList<RespLevelCityBean>? = null
}
