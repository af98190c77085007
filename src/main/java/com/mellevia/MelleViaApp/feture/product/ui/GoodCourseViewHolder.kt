/*
 * Caches the views of a course row in a RecyclerView, finding them once when the holder is built
 * so an adapter can bind text and the image directly. It has the same fields as CourseViewHolder
 * except residueTextView and areaLinearLayout.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mellevia.MelleViaApp.R

class GoodCourseViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    /**
     * These stay unset until init runs, and with a null itemView they are never set, so any read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tv_courseName: TextView
    lateinit var tv_classNo: TextView
    lateinit var tv_startTime: TextView
    lateinit var tv_tag: TextView
    lateinit var tv_tag2: TextView
    lateinit var tv_campusName: TextView
    lateinit var tv_teacherName: TextView
    lateinit var tv_data: TextView
    lateinit var tv_price: TextView
    lateinit var riv_teacherImg: ImageView
    lateinit var tv_course_status: TextView


    /**
     * Each lookup casts to its field's type, so the row layout needs every id, each with a
     * matching view.
     */
    init {
        itemView?.let {
            tv_courseName = it.findViewById(R.id.tv_courseName)
            tv_classNo = it.findViewById(R.id.tv_classNo)
            tv_startTime = it.findViewById(R.id.tv_startTime)
            tv_tag = it.findViewById(R.id.tv_tag)
            tv_tag2 = it.findViewById(R.id.tv_tag2)
            tv_campusName = it.findViewById(R.id.tv_campusName)
            tv_teacherName = it.findViewById(R.id.tv_teacherName)
            tv_data = it.findViewById(R.id.tv_data)
            tv_price = it.findViewById(R.id.tv_price)
            riv_teacherImg = it.findViewById(R.id.riv_teacherImg)
            tv_course_status = it.findViewById(R.id.tv_course_status)
        }
    }
}
