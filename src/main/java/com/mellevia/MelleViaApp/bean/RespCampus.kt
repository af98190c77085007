/*
 * Holds one campus's details as nullable strings, plus a distance and a list of banner images,
 * with two helpers that read them. isNavigatValid reports whether both coordinate strings are
 * present, and getTelephoneNO cuts the phone field down to its first number.
 */
package com.mellevia.MelleViaApp.bean

class RespCampus {
    /**
     * app_campus_id : 校区id
     * app_campus_name : 校区名称
     * app_area_id : 地区id
     * app_area_name : 地区名称
     * app_campus_address : 校区地址
     * app_campus_tel : 联系电话
     * app_campus_coordinate_x;校区定位经度
     * app_campus_coordinate_y : 校区定位纬度
     * app_campus_img : 移动端banner图
     * app_campus_front_img : 校区门头图片
     * app_campus_desc : 校区描述
     * app_campus_classroom_img : 校区教室图片
     * app_campus_other_img : 校区环境图片
     */
    var app_campus_id: String? = null
    var app_campus_name: String? = null
    var app_area_id: String? = null
    var app_area_name: String? = null
    var app_campus_address: String? = null
    var app_campus_tel: String? = null
    var app_campus_coordinate_x : String? = null
    var app_campus_coordinate_y : String? = null
    var app_campus_img: String? = null
    var app_campus_front_img: String? = null
    var app_campus_desc: String? = null
    var app_campus_classroom_img: String? = null
    var app_campus_other_img: String? = null
    var distance : String? = null // 距离
    var banner_img : List<String>? = null // 校区轮播图

    /**
     * Only checks presence, since the strings are never parsed, so a value like "abc" still
     * passes.
     */
    fun isNavigatValid() : Boolean {
        return !app_campus_coordinate_x.isNullOrEmpty() && !app_campus_coordinate_y.isNullOrEmpty()
    }

    /**
     * 取第一个电话号码（按逗号、顿号、空格分隔）
     */
    fun getTelephoneNO() : String {
        var tel = ""
        if (!app_campus_tel.isNullOrEmpty()) {
            val listt = app_campus_tel!!.split(",")
            // Each split keeps the text before the first separator, in the order comma, full-width
            // comma, enumeration comma, then space. For example, "123 456,789" gives "123 456",
            // then "123". A leading separator yields "".
            tel = listt[0].split("，")[0].split("、")[0].split(" ")[0]
        }
        return tel
    }
}
