/*
 * Binds a home-list row that holds a horizontal list of activities. Each bind sets a horizontal
 * LinearLayoutManager on the inner RecyclerView and attaches a new ActivityAdapter built from the
 * response's list.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.ActivityAdapter
import com.mellevia.MelleViaApp.bean.RespActivity

class IndexActHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView = itemView!!.findViewById<RecyclerView>(R.id.recyclerView)

    fun bindData(context: Context, data: RespActivity) {

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // data.list must be non-null, and context must be an Activity, or this line throws.
        val adapter = ActivityAdapter(data.list!!, R.layout.item_home_popular_courses, context as Activity, 0)
        recyclerView.adapter = adapter
    }
}
