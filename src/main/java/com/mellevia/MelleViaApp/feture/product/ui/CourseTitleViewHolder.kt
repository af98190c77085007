/*
 * Caches titleTextView once, at construction. A null itemView leaves the lateinit field unset, so
 * reading it later throws.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R

class CourseTitleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var titleTextView: TextView

    init {
        itemView?.let {
            titleTextView = it.findViewById(R.id.titleTextView)
        }
    }
}
