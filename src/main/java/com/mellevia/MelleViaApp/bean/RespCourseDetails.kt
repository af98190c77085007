/*
 * Holds a course-detail response: the course, its discount activities, related courses, next
 * class, coupons and class schedule, all nullable and null until set. The is/has methods let
 * callers check each part before reading it, and they treat a null list and an empty list alike as
 * absent. Schedule rows turn their status code into display text, a color resource and a date
 * line. The nested classes are inner, so each instance needs an enclosing RespCourseDetails.
 */
package com.mellevia.MelleViaApp.bean

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.feture.coupon.CouponData

class RespCourseDetails {
    var courseDetail: RespCourse.RespCourseChild2? = null
    var discountAct: List<CouponData>? = null
    var goodCourse: List<GoodCourseData>? = null
    var next_class: RespClass? = null
    var coupon: List<CouponData>? = null
    var courseTable: List<RespCourseTable>? = null
    /**
     * Only checks for null; the fields of the course itself are not inspected.
     */
    fun isCourseDetailValid(): Boolean {
        return courseDetail != null
    }

    /**
     * The safe call already yields false for null, so null and empty both return false here, as in
     * the other list checks.
     */
    fun isCourseActValid(): Boolean {
        return (discountAct != null
                && discountAct?.isNotEmpty() == true)
    }

    fun isTableValid(): Boolean {
        return courseTable?.isNotEmpty() == true
    }

    fun hasCouponValid(): Boolean {
        return (coupon != null
                && coupon?.isNotEmpty() == true)
    }

    fun hasGoodCourse(): Boolean {
        return (goodCourse != null
                && goodCourse?.isNotEmpty() == true)
    }

    /**
     * Valid only when next_class exists and its class_id is neither null nor empty.
     */
    fun isCourseNextValid(): Boolean {
        return (next_class != null
                && !next_class?.class_id.isNullOrEmpty())
    }


    /**
     * One row of the course schedule; every field except curr_id may be null.
     */
    inner class RespCourseTable(
        var curr_id: String,
        var curr_class_date: String?,
        var curr_class_id: String?,
        var curr_status: String?,
        var curr_start_time: String?,
        var curr_end_time: String?,
        var curr_num: String?
    ) {
        fun getStatusText(): String {
            // Codes 0, 1, 3 and 4 each map to a fixed label; any other code, such as "2" or null,
            // falls through to the empty string.
            when (curr_status) {
                "0" ->
                    return "未上课";
                "1" ->
                    return "已上课";
                "3" ->
                    return "已停班";
                "4" ->
                    return "已结束";
            }
            return ""
        }

        fun getStatusColor(): Int {
            // status "0" (and any unknown status) uses the highlight color
            when (curr_status) {
                "1" ->
                    return R.color.color_666666;
                "3" ->
                    return R.color.color_666666;
                "4" ->
                    return R.color.color_666666;
            }
            return R.color.color_11a665
        }

        fun getEvalText(): String {
            var s = "未评价";
            // Any status other than "0", including null or an unknown code, counts as evaluated.
            if ("0" != curr_status) {
                s = "已评价";
            }
            return s
        }

        fun getDateText(): String {
            // Null fields print as "null"; for example date D, start 09:00 and end 10:30 give "D
            // 09:00-10:30", with two spaces after the date.
            return "$curr_class_date  $curr_start_time-$curr_end_time"
        }


    }

    /**
     * Summary of the next class; isCourseNextValid reads its class_id.
     */
    inner class RespClass(
        var class_id: String,
        var class_name: String,
        var class_season_name: String,
        var style: StyleData? = null
    ) {

    }

    /**
     * Discount activity with every field kept as a string; the discountAct list above holds
     * CouponData, not this type.
     */
    inner class RespDiscountAct(
        var appDiscountActId: String,
        var appDiscountActName: String,
        var appDiscountActYear: String,
        var appDiscountActSubjectId: String,
        var appDiscountActDept: String,
        var appDiscountActSeasonId: String,
        var appDiscountActInsert: String,
        var appDiscountActAdd: String,
        var appDiscountActGradeId: String,
        var appDiscountActBusiness: String,
        var appDiscountActType: String,
        var appDiscountActMoney: String,
        var appDiscountActRate: String,
        var appDiscountActStartTime: String,
        var appDiscountActEndTime: String,
        var appDiscountActCount: String,
        var appDiscountActStatus: String,
        var appDiscountActDelete: String,
        var appDiscountActCreateUser: String,
        var appDiscountActCreateTime: String,
        var appDiscountActUpdateTime: String,
        var appDiscountActUpdateUser: String,
        var appDiscountActDeptId: String,
        var appDiscountActProfitId: String,
        var appDiscountActNote: String,
        var appDiscountActParentId: String,
        var appDiscountActIsParent: String,
        var cartItemList: List<String>,


        ) {


    }
}
