/*
 * Binds the home category menu. Each bind lays out the inner RecyclerView as a five-column grid
 * and attaches a new HomeMenuAdapter over a copy of the wrapper's indx_cat list.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.HomeMenuAdapter
import com.mellevia.MelleViaApp.bean.CatListWrapper
import com.mellevia.MelleViaApp.bean.RespCat

class IndexCatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rv_menu = itemView!!.findViewById<RecyclerView>(R.id.rv_menu)

    fun bindData(context: Context, data: CatListWrapper) {

        // With five columns, 7 categories take two rows: 5 in the first and 2 in the second.
        rv_menu.layoutManager = GridLayoutManager(context, 5)
        var rowAllClassify = arrayListOf<RespCat>()
        rowAllClassify.addAll(data.indx_cat)
        var menuAdapter = HomeMenuAdapter(rowAllClassify, R.layout.item_home_menu, context, AdapterView.OnItemClickListener { parent, view, position, id -> })
        rv_menu.adapter = menuAdapter
    }

}
