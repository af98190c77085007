/*
 * Caches the coupon row's describeTextView once, at construction. A null itemView leaves the
 * lateinit field unset, so reading it throws.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R

class CourseCouponViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var describeTextView: TextView

    init {
        itemView?.let {
            describeTextView = it.findViewById(R.id.describeTextView)
        }
    }
}
