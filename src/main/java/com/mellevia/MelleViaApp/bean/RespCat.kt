/*
 * Home message-category entry whose fields are all nullable Strings left null until assigned; the
 * sample values above show that ids, flags and sort order arrive as text.
 */
package com.mellevia.MelleViaApp.bean

/**
 * 首页消息分类 data实体类
 */
class RespCat {
    /**
     * app_indx_cat_id : 1
     * app_indx_cat_name : 课程安排
     * app_indx_cat_url : 课程安排
     * app_indx_cat_status : 1
     * app_indx_cat_sort : 3
     * app_indx_cat_admin : 1
     * app_indx_cat_type : 1
     * app_indx_cat_param : ""
     */

    var app_indx_cat_id: String? = null
    var app_indx_thumb: String? = null
    var app_indx_cat_name: String? = null
    var app_indx_cat_url: String? = null
    var app_indx_cat_status: String? = null
    var app_indx_cat_sort: String? = null
    var app_indx_cat_admin: String? = null
    var app_indx_cat_type: String? = null
    var app_indx_cat_param: String? = null

}
