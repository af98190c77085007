/*
 * Binds the scrolling headline row. Each bind collects the title of every entry in the response's
 * list, hands those titles to the AutoScrollTextView and starts its scrolling.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespHeadline
import com.mellevia.MelleViaApp.views.AutoScrollTextView

class IndexHeadLineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val vTextView = itemView!!.findViewById<AutoScrollTextView>(R.id.vTextView)

    fun bindData(context: Context, data: RespHeadline) {

        val titleList = arrayListOf<String>()

        // data.list and every app_news_title must be non-null, or the !! throws before the view is
        // updated.
        for (child in data.list!!) {
            titleList.add(child.app_news_title!!)
        }
        Log.e("adfadfafafdasa", vTextView.measuredHeight.toString() + "")

        Log.e("titleList", titleList.size.toString() + "")

        vTextView.setTextList(titleList)

        vTextView.startAutoScroll()

    }
}
