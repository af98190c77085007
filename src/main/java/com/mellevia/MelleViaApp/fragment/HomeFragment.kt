/*
 * Builds a home screen from static sections: a vertically auto-scrolling title ticker, an image
 * banner, a five-column menu grid, a horizontal course strip and three tabbed two-column course
 * grids. Every list is filled with fixed local values and every adapter's bind method is empty, so
 * the rows show only their layouts. Clicks on the two top lists arrive in onItemClick, which tells
 * them apart by the id of the clicked item's parent view. onResume and onPause start and stop the
 * ticker.
 */
package com.mellevia.MelleViaApp.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.views.AutoScrollTextView
import com.mellevia.MelleViaApp.views.banner.loader.ImageLoaderInterface
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(), AdapterView.OnItemClickListener {
    // Read by initVerticalTextview, which hands it to the ticker, and by the ticker's click
    // handler, which indexes it with the reported position.
    private var titleList: MutableList<String> = mutableListOf(
            "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
            "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb",
            "cccccccccccccccccccccccccccccccccccccccccccccccccccccccc",
            "dddddddddddddddddddddddddddddddddddddddddddddddddddddddd",
            "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee",
            "ffffffffffffffffffffffffffffffffffffffffffffffffffffffff",
            "gggggggggggggggggggggggggggggggggggggggggggggggggggggggg",
            "hhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhh")

    private lateinit var dataList: List<String>
    private lateinit var courseList: List<String>
    private lateinit var images: List<Any>
    override fun initView() {

        initVerticalTextview()
        // Eight entries alternating two drawables; the loader is set before start, so the banner
        // has both its images and its loader when it begins.
        images = mutableListOf<Any>(
                R.drawable.icon_test,
                R.drawable.icon_test2,
                R.drawable.icon_test,
                R.drawable.icon_test2,
                R.drawable.icon_test,
                R.drawable.icon_test2,
                R.drawable.icon_test,
                R.drawable.icon_test2
        )
        banner.setImages(images).setImageLoader(GlideImageLoader() as ImageLoaderInterface).start()

        // Ten items in a five-column grid give two rows of five; the same list is also passed to
        // the horizontal strip's adapter, giving it ten cards.
        dataList = mutableListOf("", "", "", "", "", "", "", "", "", "")
        rv_menu.layoutManager = GridLayoutManager(activity, 5)
        rv_menu.adapter = object :
                BaseRecyclerAdapter<String>(dataList, R.layout.item_home_menu, this@HomeFragment) {
            override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: String?,
                    position: Int
            ) {
            }
        }
        rv_popular_courses.layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false)
        rv_popular_courses.adapter = object : BaseRecyclerAdapter<String>(dataList, R.layout.item_home_popular_courses, this@HomeFragment) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {

            }
        }


        // The tabs are only labelled, and no selection listener is set here, so the grid below
        // stays the same whichever tab is chosen.
        tab_1.addTab(tab_1.newTab().setText("小学课程"))
        tab_1.addTab(tab_1.newTab().setText("中学课程"))
        // Each reassignment makes a new four-item list, and reassigning the field does not alter
        // the list already passed to an earlier adapter. Four items in two columns give two rows.
        courseList = mutableListOf("", "", "", "")
        rv_course1.layoutManager = GridLayoutManager(activity, 2)
        rv_course1.adapter = object : BaseRecyclerAdapter<String>(
                courseList,
                R.layout.item_home_popular_courses2,
                this@HomeFragment
        ) {
            override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: String?,
                    position: Int
            ) {

            }
        }

        tab_2.addTab(tab_2.newTab().setText("英语学习"))
        tab_2.addTab(tab_2.newTab().setText("特长课程"))
        courseList = mutableListOf("", "", "", "")
        rv_course2.layoutManager = GridLayoutManager(activity, 2)
        rv_course2.adapter = object : BaseRecyclerAdapter<String>(
                courseList,
                R.layout.item_home_popular_courses2,
                this@HomeFragment
        ) {
            override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: String?,
                    position: Int
            ) {

            }
        }

        tab_3.addTab(tab_3.newTab().setText("国内东令营"))
        tab_3.addTab(tab_3.newTab().setText("国际游学"))
        courseList = mutableListOf("", "", "", "")
        rv_course3.layoutManager = GridLayoutManager(activity, 2)
        rv_course3.adapter = object : BaseRecyclerAdapter<String>(
                courseList,
                R.layout.item_home_popular_courses2,
                this@HomeFragment
        ) {
            override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: String?,
                    position: Int
            ) {

            }
        }
    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Matches the RecyclerView holding the clicked item; any other id is ignored.
        when ((view?.parent as? View)?.id) {
            R.id.rv_menu -> {
                Toast.makeText(activity, "menu${position}", Toast.LENGTH_SHORT).show()
            }
            R.id.rv_popular_courses -> {
                Toast.makeText(activity, "courses${position}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initVerticalTextview() {

        // The cast succeeds because mutableListOf builds an ArrayList.
        vTextView.setTextList(titleList as ArrayList<String>?)
        vTextView.setOnItemClickListener(object : AutoScrollTextView.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The position indexes titleList directly, so it must stay within the eight
                // titles.
                Toast.makeText(activity, "点击了" + titleList[position], Toast.LENGTH_SHORT).show()
            }
        })

    }

    override fun onClick(v: View?) {
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopAutoScroll in onPause, so the ticker only runs while the fragment is
        // resumed.
        vTextView.startAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        vTextView.stopAutoScroll()
    }

    override fun initData() {
    }

    override fun getContentView(): Int {
        return R.layout.fragment_home
    }

}
