/*
 * Holds a shop's discount rules as two nullable lists of serializable records, both built from
 * nullable string fields. Only the per-item entries in the first list have logic: they turn their
 * type, money and rate strings into an amount off a price, and read their add flag as a yes/no.
 * The second list's records only carry data.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

class ShopRulesBean : Serializable {
    var appDiscountActVoList: List<AppDiscountActVoList>? = null
    var appDiscountActList: List<AppDiscountActList>? = null

    class AppDiscountActVoList : Serializable {
        var appDiscountActId: String? = null
        var appDiscountActType: String? = null
        var appDiscountActMoney: String? = null
        var appDiscountActRate: String? = null
        var appDiscountActAdd: String? = null
        var cartItemId: String? = null

        /**
         * Type "1" returns appDiscountActMoney as a fixed amount and ignores classPrice. Type "2"
         * treats the rate as a percentage: a classPrice of 200 with a rate of "15" gives
         * 200*(15/100) = 30. Any other type, a null type or an empty value gives 0. Non-numeric
         * text makes toFloat throw NumberFormatException.
         */
        fun getRate(classPrice:Float):Float{
            return when(appDiscountActType){
                "1"->{ if(!appDiscountActMoney.isNullOrEmpty()){appDiscountActMoney!!.toFloat()}else{0f}}
                "2"->{if(!appDiscountActRate.isNullOrEmpty()){classPrice*(appDiscountActRate!!.toFloat()/100)}else{0f}}
                else->{0f}
            }
        }

        /**
         * Returns true only when appDiscountActAdd is "1"; "0", null or any other value leaves the
         * flag false.
         */
        fun canUserCoupon(): Boolean {
            var flag = false
            when(appDiscountActAdd){
                "0"->{ }
                "1"->{
                    flag = true
                    }
            }
            return flag
        }
    }

    /**
     * This record has no methods, and every field stays an unparsed nullable string.
     */
    class AppDiscountActList : Serializable {
        var appDiscountActId: String? = null
        var appDiscountActName: String? = null
        var appDiscountActSeasonId: String? = null
        var appDiscountActGradeId: String? = null
        var appDiscountActSubjectId: String? = null
        var appDiscountActStartTime: String? = null
        var appDiscountActEndTime: String? = null
        var appDiscountActDept: String? = null
        var appDiscountActDeptId: String? = null
        var appDiscountActNote: String? = null
        var appDiscountActType: String? = null
        var appDiscountActRate: String? = null
        var appDiscountActMoney: String? = null
        var appDiscountActBusiness: String? = null
        var appDiscountActProfitId: String? = null
        var appDiscountActStatus: String? = null
        var appDiscountActCreateTime: String? = null
        var appDiscountActCreateUser: String? = null
        var appDiscountActUpdateTime: String? = null
        var appDiscountActUpdateUser: String? = null
        var appDiscountActDelete: String? = null
        var appDiscountActInsert: String? = null
        var appDiscountActAdd: String? = null
        var appDiscountActIsParent: String? = null
        var appDiscountActParentId: String? = null
        var appDiscountActYear: String? = null
        var appDiscountActCount: String? = null
    }

}
