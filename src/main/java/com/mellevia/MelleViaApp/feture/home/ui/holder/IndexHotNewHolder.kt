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

    private var tabsAdded = false

    private var boundData: IndexHotAndNew? = null

    private var boundAdapter: CourseAdapter? = null


    fun bindData(context: Context, data: IndexHotAndNew) {

        // Tabs are added once per holder; later binds reuse them.
        if (!tabsAdded) {
            xtb_course.addTab(xtb_course.newTab().setText("热门课程"))
            xtb_course.addTab(xtb_course.newTab().setText("新课推荐"))
        }

        rv_course.layoutManager = LinearLayoutManager(context)

        // Built from the hot list, or from new_class when there is no hot list; stays null
        // only when neither list exists.
        var courseAdapter: CourseAdapter? = null
        val initialList = data.hot_class?.list ?: data.new_class?.list
        if (initialList != null) {
            // context must be an Activity, or the cast throws.
            val adapter = CourseAdapter(initialList, R.layout.item_course2, context as Activity)
            rv_course.adapter = adapter
            courseAdapter = adapter
        }
        boundData = data
        boundAdapter = courseAdapter

        // The listener is added once per holder and reads the data and adapter of the latest
        // bind.
        if (!tabsAdded) {
        tabsAdded = true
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

    }
}
