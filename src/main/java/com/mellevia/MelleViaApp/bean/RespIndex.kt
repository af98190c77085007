/*
 * Groups the sections of an index response, each nullable, with checks that tell whether a section
 * holds any entries.
 */
package com.mellevia.MelleViaApp.bean

class RespIndex {
    var banner:MutableList<RespBanner>? = null
    var indx_cat:MutableList<RespCat>? = null
    var hot_class:RespCourse? = null
    var new_class:RespCourse? = null
    var headline:RespHeadline? = null
    var jract:RespActivity? = null
    var parent_cls_room:RespParentClassroom? = null

    fun isBannerValid():Boolean{
        return !banner.isNullOrEmpty()
    }

    fun isIndexCatValid():Boolean{
        return !indx_cat.isNullOrEmpty()
    }

    /**
     * A null container or a null list both count as invalid through the elvis fallback to false.
     */
    fun isHeadLineValid():Boolean{
        return headline?.list?.isNotEmpty() ?: false
    }

    fun isActValid():Boolean{
        return jract?.list?.isNotEmpty() ?: false
    }

    fun isParentValid():Boolean{
        return parent_cls_room?.list?.isNotEmpty() ?: false
    }
}
