/*
 * Holds the views of one coupon row, looked up once when the holder is created so binding does not
 * search the view tree again. MyCouponAdapter reads and writes these fields on each bind.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mellevia.MelleViaApp.R

class MyCouponViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var typeTextView: TextView
    lateinit var priceTextView: TextView
    lateinit var couponNameTextView: TextView
    lateinit var couponDateTextView: TextView
    lateinit var getCouponBtn: TextView

    lateinit var leftLinearLayout: LinearLayout
    lateinit var ruleTextView: TextView
    lateinit var rightRelativeLayout: RelativeLayout


    lateinit var ivDown: ImageView

    lateinit var ivState: ImageView

    lateinit var dashView: View

    init {
        // If itemView is null, no field is assigned, and the first read of any of them throws
        // UninitializedPropertyAccessException.
        itemView?.let {
            // Each cast throws ClassCastException if the layout has a different view type under
            // that id.
            typeTextView = itemView.findViewById(R.id.typeTextView) as TextView
            priceTextView = itemView.findViewById(R.id.priceTextView) as TextView
            couponNameTextView = itemView.findViewById(R.id.couponNameTextView) as TextView
            couponDateTextView = itemView.findViewById(R.id.couponDateTextView) as TextView
            getCouponBtn = itemView.findViewById(R.id.getCouponBtn) as TextView

            leftLinearLayout = itemView.findViewById(R.id.leftLinearLayout) as LinearLayout
            ruleTextView = itemView.findViewById(R.id.ruleTextView) as TextView
            rightRelativeLayout = itemView.findViewById(R.id.rightRelativeLayout) as RelativeLayout
            ivDown = itemView.findViewById(R.id.ivDown) as ImageView
            ivState = itemView.findViewById(R.id.ivState) as ImageView
            dashView = itemView.findViewById(R.id.dashView)
        }

    }


}
