/*
 * Caches seasonTextView, courseNameTextView and continueBuyBtn once, at construction, for later
 * binding. With a null itemView all three lateinit fields stay unset, and reading any of them
 * throws.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.mellevia.MelleViaApp.R

class CourseNextViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var seasonTextView: TextView
    lateinit var continueBuyBtn: Button
    lateinit var courseNameTextView: TextView


    init {
        itemView?.let {

            seasonTextView = it.findViewById(R.id.seasonTextView)
            continueBuyBtn = it.findViewById(R.id.continueBuyBtn)
            courseNameTextView = it.findViewById(R.id.courseNameTextView)
        }

    }
}
