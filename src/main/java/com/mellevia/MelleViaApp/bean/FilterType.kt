package com.mellevia.MelleViaApp.bean

/**
 * The two TYPE_ values tell filter pages apart; KAKA_CAT_INDEX_TYPE pairs with TYPE_KAKA.
 */
object FilterType {
    /**
     * 普通商品筛选页面
     */
    const val TYPE_NORMAL = "TYPE_NORMAL"

    /**
     * 选课分类筛选页面 和卡卡课程的筛选的页面
     */
    const val TYPE_KAKA = "TYPE_KAKA"

    /**
     * 卡卡课程列表页的 分类筛选的下标   和TYPE_KAKA相对应
     */
    const val KAKA_CAT_INDEX_TYPE = "3"
}
