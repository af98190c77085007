package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.CourseAdapter
import com.mellevia.MelleViaApp.bean.IndexHotAndNew
import com.mellevia.MelleViaApp.views.tabLayout.XTabLayout

class IndexHotNewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val xtb_course = itemView!!.findViewById<XTabLayout>(R.id.xtb_course)

    private val rv_course = itemView!!.findViewById<RecyclerView>(R.id.rv_course)

    private var boundData: IndexHotAndNew? = null

    private var boundAdapter: CourseAdapter? = null


    // The tabs and their listener are set up once per holder; the listener reads the data and
    // adapter of the latest bind.
    init {
        xtb_course.addTab(xtb_course.newTab().setText("热门课程"))
        xtb_course.addTab(xtb_course.newTab().setText("新课推荐"))
        xtb_course.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Tab 0 shows hot_class, tab 1 new_class; a null list is passed to refresh as is.
                when (tab?.position) {
                    0 -> {
                        boundAdapter?.refresh(boundData?.hot_class?.list)
                    }
                    1 -> {
                        boundAdapter?.refresh(boundData?.new_class?.list)
                    }
                    else -> {
                    }
                }

            }

        })
    }

    fun bindData(context: Context, data: IndexHotAndNew) {

        rv_course.layoutManager = LinearLayoutManager(context)

        // Always built, from the hot list or an empty one, so the new-courses tab can refresh it.
        // context must be an Activity, or the cast throws.
        val courseAdapter = CourseAdapter(data.hot_class?.list ?: listOf(), R.layout.item_course2, context as Activity)
        rv_course.adapter = courseAdapter
        boundData = data
        boundAdapter = courseAdapter

    }
}
