/*
 * Caches courseBottomTextView from the row view once, at construction. A null itemView leaves the
 * lateinit field unset, so any later read throws.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R

class CourseBottomViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {

    lateinit var courseBottomTextView: TextView

    init {
        itemView?.let {
            courseBottomTextView = it.findViewById(R.id.courseBottomTextView)
        }
    }


}
