/*
 * Holds a home row for the parent classroom section; its inner RecyclerView is looked up once,
 * when the holder is created.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespParentClassroom

class IndexParentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView = itemView!!.findViewById<RecyclerView>(R.id.recyclerView)

    fun bindData(context: Context, data: RespParentClassroom) {

    }

}
