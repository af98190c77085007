package com.mellevia.MelleViaApp.feture.service.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R

class ServiceClassTitleHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var titleTextView: TextView//标题
    /**
     * A null itemView is refused here, as RecyclerView.ViewHolder refuses it too.
     */
    init {
        itemView!!
        titleTextView = itemView?.findViewById(R.id.titleTextView)!!
    }
}
