/*
 * Integer row-type codes 0 to 5: head card, calendar, category title, class list, date and the
 * course-list text. Each value is distinct, so a type code maps to exactly one row kind.
 */
package com.mellevia.MelleViaApp.feture.service.ui

object ItemViewType {
    /**
     * 卡片
     */
    const val TYPE_HEAD_CARD: Int = 0
    /**
     * 日历
     */
    const val TYPE_CALENDAR: Int = 1
    /**
     *  分类的 title
     */
    const val TYPE_TITLE: Int = 2
    /**
     * 分类之下的课程列表
     */
    const val TYPE_CLASS: Int = 3

    /**
     * 日期
     */
    const val TYPE_DATE: Int = 4

    /**
     * 显示课程列表的文字
     */
    const val TYPE_NONE: Int = 5
}
