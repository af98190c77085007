/*
 * String codes for a coupon's state: not used, used, expired.
 */
package com.mellevia.MelleViaApp.feture.coupon

object CouponState {
    const val STATE_NOT_USED = "0" // 未使用
    const val STATE_USED = "1" // 已使用
    const val STATE_OVER_DUE = "2" // 已过期
}
