/*
 * Groups nullable mutable lists of filter options by category, plus a type string; the class
 * implements Serializable.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

class RespFilter:Serializable {
    var area: MutableList<RespArea>? = null
    var classTime: MutableList<RespClassTime>? = null
    var classType: MutableList<RespClassType>? = null
    var gtname: MutableList<RespGtname>? = null
    var season: MutableList<RespSeason>? = null
    var subject: MutableList<RespSubject>? = null
    var type: String? = null
}
