/*
 * Holds one coupon's fields as nullable strings, plus two UI flags for selection and expansion.
 * Its getters turn those strings into display text: a validity date range, a claim-button label, a
 * coupon-type label and the amount as a float. Each getter reads the current var values on every
 * call, so changing a field changes the next result.
 */
package com.mellevia.MelleViaApp.feture.coupon

import android.text.TextUtils
import java.text.SimpleDateFormat

data class CouponData(
    //基本信息
    var appDiscountTemplateId: String?,             //优惠券模板ID
    var appDiscountActName: String?,                //活动名称
    var appDiscountTemplateName: String?,           //优惠券名称
    var appDiscountTemplatePlatform: String?,
    var appDiscountTemplateChannel: String?,        //来源
    var appDiscountCode: String?,                   //优惠券编号
    var appDiscountTemplateType: String?,           //优惠券类型，0-现金券，1-折扣券
    var appDiscountTemplateCondition: String?,      //使用条件
    var appDiscountTemplateInsert: String?,
    //金额信息
    var appDiscountTemplateMoney: String?,          //优惠券金额
    var appDiscountTemplateRate: String?,           //优惠券折扣率
    var appDiscountTemplateOverlay: String?,        //是否可叠加
    var appDiscountTemplateStatus: String?,         //可用状态
    var appDiscountTemplateDelete: String?,         //是否删除
    //管理信息
    var appDiscountTemplateCreateUser: String?,     //创建者
    var appDiscountTemplateDeptId: String?,
    var appDiscountTemplateProfitId: String?,
    var appDiscountTemplateCount: String?,          //优惠券数量
    var appDiscountTemplateStartTime: String?,      //优惠券有效期开始时间
    var appDiscountTemplateEndTime: String?,        //优惠券有效期结束时间
    var appDiscountTemplateClassSecondSubject: String?,
    var appDiscountTemplateClassNumber: String?,
    var appDiscountCreateTime: String?,
    var appDiscountTemplatePerLimit: String?,       //每人限领数量
    var appDiscountTemplateMinPoint: String?,
    var appDiscountTemplateNote: String?,           //备注
    var appDiscountTemplatePublishCount: String?,   //发行数量
    var appDiscountTemplateReceiveCount: String?,   //优惠券领取数量
    var appDiscountTemplateUsedCount: String?,      //优惠券使用数量
    var appDiscountTemplateEnableTime: String?,
    var appDiscountTemplateValidType: String?,
    var appDiscountTemplateMemberLevel: String?,    //会员等级
    var appDiscountTemplateUpdateTime: String?,
    var appDiscountTemplateUpdateUser: String?,
    var appDiscountTemplateDesc: String?,
    var appDiscountActNote: String?,
    //状态信息
    var lingqu: String?,                            //领取状态
    var isSelect: Boolean = false,
    var isExpand: Boolean = false                   //主要用来记录是否需要展开
) {
    // Works only when both start and end times are non-empty. Each one is parsed with the pattern
    // yyyy-MM-dd hh:mm:ss, reformatted to just the day part, and the two are joined with "至". Text
    // that does not match the pattern makes parse throw ParseException, and this getter does not
    // catch it.
    val startAndEndTimeStr: String
        get() {
            val startTimeStr: String = this.appDiscountTemplateStartTime ?: ""
            val endTimeStr: String = this.appDiscountTemplateEndTime ?: ""
            if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                val sdf =  SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                val df =  SimpleDateFormat("yyyy-MM-dd")
                return df.format(sdf.parse(startTimeStr)).toString() + "至" + df.format(
                    sdf.parse(
                        endTimeStr
                    )
                )
            }
            // Returned when either time is null or empty, so the caller gets an empty range
            // instead of an exception.
            return ""
        }

    val lingQuStatusStr: String
        //根据状态得到状态描述
        get() {
            // The label depends only on canLingQu, so any lingqu value other than "0", including
            // null, shows the claimed label.
            return if (this.canLingQu()) {
                "立即领取"
            } else {
                "已领取"
            }
        }

    val couponTypeDesc: String
        //得到优惠券类型描述
        get() {
            // A null type becomes "", which falls through to the unknown label; only "0" and "1"
            // are mapped.
            val type: String = this.appDiscountTemplateType ?: ""
            var typeDesc = "未知"
            when (type) {
                "0" -> typeDesc = "现金券"
                "1" -> typeDesc = "折扣券"
            }
            return typeDesc
        }

    fun canLingQu(): Boolean {
        // TextUtils.equals accepts null, so this is true only when lingqu is exactly "0".
        return TextUtils.equals("0", lingqu)
    }

    //优惠券金额
    fun getDiscountPrice(): Float {
        val amount = appDiscountTemplateMoney
        // A null or empty amount gives 0f instead of failing.
        if (amount.isNullOrEmpty()) return 0f
        // For example, "10.5" gives 10.5f; non-numeric text makes toFloat throw
        // NumberFormatException.
        return amount.toFloat()
    }
}
