/*
 * Holds one page of parent-classroom articles, with list carrying the articles and tottalPage a
 * page count, and every article field kept as a nullable string.
 */
package com.mellevia.MelleViaApp.bean

class RespParentClassroom {
    /**
     * Null until assigned, which differs from an empty list.
     */
    var list: List<RespParentClassroomChild>? = null
    var tottalPage: Int = 0

    /**
     * Being inner, each child holds a reference to an enclosing RespParentClassroom and can only
     * be created through one.
     */
    inner class RespParentClassroomChild {
        var app_news_id: String? = null   //父母课堂Id
        var app_news_title: String? = null   //文章标题
        var app_news_cover_img: String? = null   //封面图片地址
        var app_news_share_title: String? = null   //分享标题
        var app_news_share_img: String? = null   //分享图片
        var app_category_id: String? = null   //所属一级分类
        var app_sub_category_id: String? = null   //所属二级分类
        var app_news_status: String? = null   //文章状态
        var app_news_content: String? = null   //文章内容
        var app_news_create_time: String? = null   //创建时间
        var app_news_update_time: String? = null   //修改时间
        var app_news_share_content: String? = null    //分享内容
        var app_news_share_url: String? = null    //分享链接
        var app_news_read: String? = null        //是否已读
    }
}
