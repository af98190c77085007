/*
 * Names the integer view types the home adapter returns from getItemViewType; the values 0 to 10
 * are distinct, and 10 doubles as that adapter's fallback.
 */
package com.mellevia.MelleViaApp.feture.home.ui

object ItemViewType {

    const val ITEM_HEAD_TITLE = 0
    const val ITEM_BANNER = 1
    const val ITEM_CAT = 2
    const val ITEM_HEAD_LINE = 3
    const val ITEM_EX_SC = 4
    const val ITEM_TITLE = 5
    const val ITEM_ACT = 6
    const val ITEM_PARENT = 7
    const val ITEM_HOT_NEW = 8
    const val ITEM_HEAD_LINE_LIST = 9
    const val ITEM_BOTTOM = 10

}
