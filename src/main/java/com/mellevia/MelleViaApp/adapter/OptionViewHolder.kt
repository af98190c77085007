/*
 * Holds the two views of an option row: the HTML view for the option content and the text view for
 * its letter.
 */
package com.mellevia.MelleViaApp.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import org.sufficientlysecure.htmltextview.HtmlTextView

class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var tv_option: HtmlTextView = itemView.findViewById(R.id.tv_option)
    var optionTextView: TextView = itemView.findViewById(R.id.optionTextView)
}
