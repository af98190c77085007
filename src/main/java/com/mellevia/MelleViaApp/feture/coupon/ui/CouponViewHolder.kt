/*
 * Finds and keeps the views of one coupon row when the holder is built. Unlike
 * CouponSelectViewHolder, it has getCouponBtn and rightRelativeLayout but no check image.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mellevia.MelleViaApp.R

/**
 * 优惠券ViewHolder
 */
class CouponViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
     lateinit var typeTextView: TextView
    lateinit var priceTextView: TextView
     lateinit var couponNameTextView: TextView
     lateinit var couponDateTextView: TextView
     /**
      * getCouponBtn is typed as a TextView, so the view behind this id only needs to be a TextView
      * and not a Button.
      */
     lateinit var getCouponBtn: TextView
     lateinit var leftLinearLayout: LinearLayout
     lateinit var ivDown: ImageView
     lateinit var dashView: View
     lateinit var ruleTextView: TextView
     lateinit var rightRelativeLayout: RelativeLayout

    /**
     * A null itemView leaves every field uninitialised, and the first access to one throws
     * UninitializedPropertyAccessException.
     */
    init {
        if (itemView != null) {
            typeTextView = itemView.findViewById(R.id.typeTextView)
            priceTextView = itemView.findViewById(R.id.priceTextView)
            couponNameTextView = itemView.findViewById(R.id.couponNameTextView)
            couponDateTextView = itemView.findViewById(R.id.couponDateTextView)
            getCouponBtn = itemView.findViewById(R.id.getCouponBtn)
            leftLinearLayout = itemView.findViewById(R.id.leftLinearLayout)
            ruleTextView = itemView.findViewById(R.id.ruleTextView)
            rightRelativeLayout = itemView.findViewById(R.id.rightRelativeLayout)
            ivDown = itemView.findViewById(R.id.ivDown)
            dashView = itemView.findViewById(R.id.dashView)
        }
    }
}
