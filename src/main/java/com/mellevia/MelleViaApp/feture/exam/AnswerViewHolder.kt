/*
 * Caches one row's answerTextView, found once at construction so each rebind reuses it.
 */
package com.mellevia.MelleViaApp.feture.exam

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R

class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var answerTextView: TextView = itemView.findViewById(R.id.answerTextView)


}
