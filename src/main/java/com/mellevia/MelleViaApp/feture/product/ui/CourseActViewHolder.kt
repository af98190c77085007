/*
 * Caches describeTextView from the row view once, at construction. If itemView is null, the
 * lateinit field stays unset and reading it throws.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R

class CourseActViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {

    lateinit var describeTextView: TextView

    init {
        itemView?.let {
            describeTextView = it.findViewById(R.id.describeTextView)
        }
    }
}
