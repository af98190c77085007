/*
 * Holds a home row with two rounded image entries, campus query and admission diagnosis. Each bind
 * sets a click listener on both images, which replaces any listener set by an earlier bind.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.views.ImageView.RoundedImageView

class IndexExamSchoolHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val riv_admissionDiagnosis = itemView!!.findViewById<RoundedImageView>(R.id.riv_admissionDiagnosis)
    private val riv_campusQuery = itemView!!.findViewById<RoundedImageView>(R.id.riv_campusQuery)

    fun bindData(context: Context) {
        //校园查询
        riv_campusQuery.setOnClickListener { _ ->
        }

        //入学诊断
        riv_admissionDiagnosis.setOnClickListener { _ ->
        }


    }
}
