/*
 * Finds and keeps the views of one coupon-selection row, so that CouponSelectAdapter can fill them
 * on each bind without searching the layout again.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mellevia.MelleViaApp.R

/**
 * 优惠券选择界面ViewHolder
 */
class CouponSelectViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
     lateinit var typeTextView: TextView
    lateinit var priceTextView: TextView
     lateinit var couponNameTextView: TextView
     lateinit var couponDateTextView: TextView
     lateinit var ruleTextView: TextView
     lateinit var leftLinearLayout: LinearLayout
     lateinit var checkImageView: ImageView
     lateinit var ivDown: ImageView

     /**
      * This is a plain View that the adapter shows and hides together with ruleTextView when a row
      * expands or collapses.
      */
     lateinit var dashView: View

    /**
     * The lookups run only for a non-null itemView. Otherwise every lateinit field stays unset,
     * and reading one throws UninitializedPropertyAccessException.
     */
    init {
        if (itemView != null) {
            typeTextView = itemView.findViewById(R.id.typeTextView)
            priceTextView = itemView.findViewById(R.id.priceTextView)
            couponNameTextView = itemView.findViewById(R.id.couponNameTextView)
            couponDateTextView = itemView.findViewById(R.id.couponDateTextView)
            ruleTextView = itemView.findViewById(R.id.ruleTextView)
            leftLinearLayout = itemView.findViewById(R.id.leftLinearLayout)
            checkImageView = itemView.findViewById(R.id.checkImageView)
            ivDown = itemView.findViewById(R.id.ivDown)
            dashView = itemView.findViewById(R.id.dashView)
        }
    }
}
