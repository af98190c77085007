/*
 * Holds one coupon's mutable fields, which default to null or zero, and builds display values from
 * them: a date range made by reparsing the start and end timestamps, a type label, and the money
 * amount as a Float.
 */
package com.mellevia.MelleViaApp.bean

import java.text.SimpleDateFormat

class MyCouponData {

    var appDiscountCreateTime: String?=null
    var appDiscountDelete: Int=0
    var appDiscountDesc: String?=null
    var appDiscountEndTime: String?=null
    var appDiscountId: String?=null
    var appDiscountOrderId: String?=null
    var appDiscountOrderItemId: String?=null
    var appDiscountStartTime: String?=null
    var appDiscountStatus: Int=0
    var appDiscountStudentId: String?=null
    var appDiscountTemplateChannel: String?=null
    var appDiscountTemplateId: String?=null
    var appDiscountTemplateMoney: Double=0.0
    var appDiscountTemplateName: String?=null
    var appDiscountTemplateRate: Int=0
    var appDiscountTemplateType: Int=0
    var appDiscountUpdateTime: String?=null
    var appDiscountUpdateUser: String?=null
    var appDiscountUseTime: String?=null
    var isExpand: Boolean=false

    /**
     * Returns empty when either timestamp is null or empty. Otherwise each is parsed with the full
     * timestamp pattern, cut to a date, and the two are joined by 至. Text that does not fit the
     * pattern throws a ParseException.
     */
    fun getStartAndEndTimeStr(): String {
        if(appDiscountStartTime.isNullOrEmpty()||appDiscountEndTime.isNullOrEmpty())
            return ""

       return format.format(simpleDateFormat.parse(appDiscountStartTime))+"至"+format.format(simpleDateFormat.parse(appDiscountEndTime))
    }

    fun isGiftCoupon(): Boolean {
        return appDiscountTemplateChannel == "4";
    }

    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    var format =  SimpleDateFormat("yyyy-MM-dd")

    fun getCouponTypeDesc():String{
        // Only types 0 and 1 have their own labels. Any other value falls back to the unknown
        // label.
        return when(appDiscountTemplateType){
            0->"现金券"
            1->"折扣券"
            else ->"未知"
        }
    }

    fun getDiscountPrice():Float{
        return appDiscountTemplateMoney.toFloat()
    }

}
