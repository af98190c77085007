/*
 * Plain holder of four nullable text fields, all null until assigned, with no logic of its own.
 */
package com.mellevia.MelleViaApp.bean

class PrivacyPolicyBean {

    /**
     * 隐私政策
     */
    var privacy:String? = null

    /**
     * 注册协议
     */
    var register:String? = null

    /**
     * 优惠券使用规则
     */
    var coupon_rule:String? = null

    /**
     * 邀请好友免费试听规则
     */
    var mrshare:String? = null




}
