/*
 * String codes for coupon kinds: cash coupon and discount coupon.
 */
package com.mellevia.MelleViaApp.feture.coupon

object CouponType {
    const val TYPE_CASH = "0" // 现金券
    const val TYPE_DISCOUNT = "1" // 折扣券
}
