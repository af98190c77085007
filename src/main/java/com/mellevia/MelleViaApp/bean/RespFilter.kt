package com.mellevia.MelleViaApp.bean

import java.io.Serializable

/**
 * Serializable, so every element type in these lists must be serializable too.
 */
class RespFilter:Serializable {
    var area: List<RespArea>? = null
    var classTime: List<RespClassTime>? = null
    var classType: List<RespClassType>? = null
    var gtname: List<RespGtname>? = null
    var season: List<RespSeason>? = null
    var subject: List<RespSubject>? = null
    var type: String? = null
}
