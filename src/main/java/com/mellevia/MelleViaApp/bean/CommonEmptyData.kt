/*
 * Describes an empty-state entry: an image resource, tip text, button text and a click callback.
 */
package com.mellevia.MelleViaApp.bean

import com.mellevia.MelleViaApp.R

data class CommonEmptyData(var imgRes: Int = R.drawable.icon_admission_empty,
                           var tipText: String,
                           var btnText: String,
                           var onClickCallBack: () -> Unit
) {

    /**
     * Falls back to the default drawable when imgRes is 0; for example, imgRes = 0 yields
     * icon_admission_empty.
     */
    val imageRes: Int
        get() = if (imgRes == 0) R.drawable.icon_admission_empty else imgRes

    companion object {
        /**
         * Item type value for this empty-state entry, held as a compile-time constant.
         */
        const val ITEM_TYPE_COMMON_EMPTY = 0x1001
    }
}
