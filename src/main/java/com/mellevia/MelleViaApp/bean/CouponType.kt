/*
 * Defines the integer coupon type codes that AccountRoule matches its type against.
 */
package com.mellevia.MelleViaApp.bean

object CouponType {
    const val TYPE_CASH = 0  //代金券
    const val TYPE_DISCOUNT = 1 //折扣券
}
