/*
 * Looks up four LinearLayout sections of one RecyclerView item view by id once, when the holder is
 * built, so an adapter can bind them without searching again.
 */
package com.mellevia.MelleViaApp.feture.service.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.mellevia.MelleViaApp.R

class ServiceHeadHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){

    /**
     * Each lateinit field is assigned only in init, and only when itemView is non-null; otherwise
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var questionLinearLayout : LinearLayout
    lateinit var scheduleLinearLayout : LinearLayout
    lateinit var reportLinearLayout : LinearLayout
    lateinit var schoolSearchLinearLayout: LinearLayout

    init {
        if (itemView != null) {
            // The LinearLayout type comes from the field, so a missing id or a different view type
            // fails here at construction.
            scheduleLinearLayout = itemView.findViewById(R.id.scheduleLinearLayout)
            reportLinearLayout = itemView.findViewById(R.id.reportLinearLayout)
            schoolSearchLinearLayout = itemView.findViewById(R.id.schoolSearchLinearLayout)
            questionLinearLayout = itemView.findViewById(R.id.questionLinearLayout)
        }
    }
}
