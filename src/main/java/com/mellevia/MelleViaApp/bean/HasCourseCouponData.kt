/*
 * Wraps a single non-null coupon description string in a mutable property.
 */
package com.mellevia.MelleViaApp.bean

class HasCourseCouponData(
//    优惠券描述
    var describe: String
)
