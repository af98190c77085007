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


    fun bindData(context: Context, data: IndexHotAndNew) {

        // Tabs are added on every bind, so a holder that is bound again gains duplicate tabs.
        xtb_course.addTab(xtb_course.newTab().setText("热门课程"))
        xtb_course.addTab(xtb_course.newTab().setText("新课推荐"))

        rv_course.layoutManager = LinearLayoutManager(context)

        // Stays null when there is no hot list, so later tab switches do nothing, even for
        // new_class.
        var courseAdapter: CourseAdapter? = null
        if (data.hot_class != null && data.hot_class!!.list != null) {
            // context must be an Activity, or the cast throws.
            val adapter = CourseAdapter(data.hot_class!!.list!!, R.layout.item_course2, context as Activity)
            rv_course.adapter = adapter
            courseAdapter = adapter
        }

        // A new listener is added on every bind alongside any earlier ones; each captures its own
        // data.
        xtb_course.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Tab 0 shows hot_class, tab 1 new_class; a null list is passed to refresh as is.
                when (tab?.position) {
                    0 -> {
                        courseAdapter?.refresh(data.hot_class?.list)
                    }
                    1 -> {
                        courseAdapter?.refresh(data.new_class?.list)
                    }
                    else -> {
                    }
                }

            }

        })

    }
}
