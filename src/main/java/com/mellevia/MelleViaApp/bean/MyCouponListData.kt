/*
 * Wraps a nullable list of coupons, which is null until assigned.
 */
package com.mellevia.MelleViaApp.bean

class MyCouponListData {
    var list: List<MyCouponData>? = null
}
