/*
 * Holds a bottom row of the home list; the title TextView is looked up once, when the holder is
 * created, and kept for later binds.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.CommonBottomData

class IndexBottomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleTextView = itemView!!.findViewById<TextView>(R.id.titleTextView)

    fun bindData(data: CommonBottomData) {

    }
}
