package com.mellevia.MelleViaApp.feture.service.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R

class ServiceClassHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    lateinit var timeTextView: TextView//课程时间

    lateinit var classDescribeTextView: TextView//课程描述

    lateinit var typeTextView: TextView //课程类型

    lateinit var classNameTextView: TextView //课程名称

    lateinit var teacherNameTextView: TextView //老师名称

    lateinit var posTextView: TextView //地点

    lateinit var classRoomTextView: TextView //教室


    /**
     * The views are looked up once; a null itemView is refused here, as RecyclerView.ViewHolder
     * refuses it too.
     */
    init {
        itemView!!
        timeTextView = itemView?.findViewById(R.id.timeTextView)!!

        // From here on itemView is smart-cast to non-null by the check above.
        classDescribeTextView = itemView.findViewById(R.id.classDescribeTextView)

        typeTextView = itemView.findViewById(R.id.typeTextView)

        classNameTextView = itemView.findViewById(R.id.classNameTextView)

        teacherNameTextView = itemView.findViewById(R.id.teacherNameTextView)

        posTextView = itemView.findViewById(R.id.posTextView)

        classRoomTextView = itemView.findViewById(R.id.classRoomTextView)

    }
}
