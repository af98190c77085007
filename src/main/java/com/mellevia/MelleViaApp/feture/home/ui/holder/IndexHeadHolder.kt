/*
 * Holds the home header row with a search field. Its click listener is attached once in init, so
 * rebinding a recycled holder does not attach it again.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.HomeHeadData

class IndexHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val et_search = itemView!!.findViewById<EditText>(R.id.et_search)

    init {
        et_search.setOnClickListener { _ ->
        }
    }

    fun bindData(homeHeadData: HomeHeadData) {

    }

}
