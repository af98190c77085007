/*
 * Caches the views of one course row for a RecyclerView adapter, looking them up once when the
 * holder is built so binding code can fill them without searching the view tree again. Compared
 * with GoodCourseViewHolder, it also holds residueTextView and areaLinearLayout.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mellevia.MelleViaApp.R

class CourseViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    /**
     * These are set only in init, so reading one when itemView was null throws
     * UninitializedPropertyAccessException.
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
    lateinit var residueTextView: TextView
    lateinit var areaLinearLayout: LinearLayout


    /**
     * findViewById takes its type from each field, so the row layout must hold every id with a
     * view of that type, or construction fails.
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
            residueTextView = it.findViewById(R.id.residueTextView)
            areaLinearLayout = it.findViewById(R.id.areaLinearLayout)
        }
    }
}
