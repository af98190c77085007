package com.mellevia.MelleViaApp.feture.service.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R

/**
 * Looks up the nested mRecyclerView once at construction. If itemView is null, the lateinit field
 * stays unset and getMRecyclerView throws UninitializedPropertyAccessException.
 */
class ServiceCalendarHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    private lateinit var mRecyclerView: RecyclerView
    fun getMRecyclerView() = mRecyclerView

    init {
        if (itemView != null) {
            mRecyclerView = itemView.findViewById(R.id.mRecyclerView)
        }
    }
}
