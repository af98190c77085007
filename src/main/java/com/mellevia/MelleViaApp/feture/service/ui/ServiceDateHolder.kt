package com.mellevia.MelleViaApp.feture.service.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R

class ServiceDateHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var dateTextView: TextView//时间

    lateinit var tipTextView: TextView //tip

    /**
     * A null itemView is refused here, as RecyclerView.ViewHolder refuses it too.
     */
    init {
        itemView!!
        dateTextView = itemView?.findViewById(R.id.dateTextView)!!

        tipTextView = itemView?.findViewById(R.id.tipTextView)!!

    }
}
