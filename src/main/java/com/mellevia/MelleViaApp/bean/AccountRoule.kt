/*
 * Holds one cart item's discount activity: its id, a type code from CouponType, a nullable money
 * or rate amount, and an Int add value.
 */
package com.mellevia.MelleViaApp.bean

data class AccountRoule(
        var cartItemID: String?,
        var appDiscountActId: String?,
        var appDiscountActType: Int,
        var appDiscountActMoney: Float?,
        var appDiscountActRate: Float?,
        var appDiscountActAdd: Int
) {
    fun getCouponMoney() {
        // Matches the type against CouponType, so any value other than 0 or 1 takes no branch.
        when (appDiscountActType) {
            CouponType.TYPE_CASH -> ""
            CouponType.TYPE_DISCOUNT -> ""
        }
    }
}
