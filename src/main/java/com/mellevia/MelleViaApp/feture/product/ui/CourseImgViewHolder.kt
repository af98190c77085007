/*
 * Caches the HtmlTextView describeWebView once, at construction, ready for binding. A null
 * itemView leaves the lateinit field unset, so reading it throws.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import org.sufficientlysecure.htmltextview.HtmlTextView

class CourseImgViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var describeWebView: HtmlTextView

    init {
        itemView?.let {
            describeWebView = it.findViewById(R.id.describeWebView)
        }
    }
}
