/*
 * Binds a section title row of the home list. The TextView is looked up once per holder, and each
 * bind writes the data's title into it.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.IndexTitleData

class IndexTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleTextView = itemView!!.findViewById<TextView>(R.id.titleTextView)


    fun bindData(data: IndexTitleData) {
        titleTextView.text = data.title
    }
}
