/*
 * Holds integer view-type codes that an adapter can return from getItemViewType and switch on in
 * onCreateViewHolder, so each value must stay distinct.
 */
package com.mellevia.MelleViaApp.feture.product.ui

object ViewType {
    const val ITEM_COURSE = 0 //排课日历
    const val ITEM_COURSE_TITLE = 1 //课程介绍
    const val ITEM_COURSE_TABLE = 2 //课程表
    const val ITEM_GOOD_COURSE = 3 //好课推荐
    const val ITEM_COUNP = 4 //优惠活动
    const val ITEM_ACT = 5
    const val ITEM_COURSE_BOTTOM = 6 //最下面的View
    const val ITEM_IMG_DESC = 7  //图片详细介绍
    const val ITEM_NEXT_CLASS = 8  //开班计划


    const val ITEM_BOLD_TITLE = 10


    const val ITEM_DIVIDER1 = 101
    const val ITEM_DIVIDER10 = 110
}
