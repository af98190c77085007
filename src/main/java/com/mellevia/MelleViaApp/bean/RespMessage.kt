/*
 * Holds one message record with every field a nullable string, read status included, so values
 * absent when it is filled stay null.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

//我的消息
class RespMessage : Serializable{

    var app_stu_msg_id: String? = null      //消息ID
    var app_stu_msg_type: String? = null    //消息类型
    var app_stu_msg_sub_type: String? = null    //子类型
    var app_stu_msg_cont: String? = null    //消息内容
    var app_stu_msg_read: String? = null    //是否已读
    var app_stu_msg_push_time: String? = null    //消息推送时间

}
