/*
 * Binds a row that shows headlines as a vertical list. Each bind sets a vertical
 * LinearLayoutManager on the inner RecyclerView and attaches a new HeadlinesAdapter over the
 * wrapper's headline list.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.HeadlinesAdapter
import com.mellevia.MelleViaApp.bean.HeadLineData

class IndexHeadListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView = itemView!!.findViewById<RecyclerView>(R.id.recyclerView)

    fun bindData(context: Context, data: HeadLineData) {

        recyclerView.layoutManager = LinearLayoutManager(context)

        // headline.list must be non-null, or the !! throws.
        val adapter = HeadlinesAdapter(data.headline.list!!, R.layout.item_headlines, context)
        recyclerView.adapter = adapter
    }
}
