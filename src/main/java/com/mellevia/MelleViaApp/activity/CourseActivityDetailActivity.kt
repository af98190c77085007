/*
 * Shows an activity's description and name, taken from the intent extras "data" and "name", under
 * a fixed header title. All the work happens in initData, which looks its views up with
 * findViewById, while the listener and click hooks are empty.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.bellevex.JswApp.activitys.BaseActivity

class CourseActivityDetailActivity : BaseActivity() {

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_course_act_detail
    }

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun initData() {
       // A missing extra is null here, and its toString() below displays it as the text "null".
       val detail = intent.getStringExtra("data")
        var title = intent.getStringExtra("name")
        // Every newline is removed, so "Yoga\nClass" becomes "YogaClass". A null or empty title
        // skips the replace.
        if(!title.isNullOrEmpty() && title.contains("\n")) {
            title = title.replace("\n", "")
        }
        var tv_title:TextView = findViewById(R.id.tv_title)
        tv_title.text = "活动详情"
        var tv_detail:TextView = findViewById(R.id.descTextView)
        tv_detail.text = detail.toString()
        // Logs the cleaned title at error level under a fixed tag.
        Log.e("thisthisthis",title.toString())
        var tv_name:TextView = findViewById(R.id.nameTextView)
        tv_name.text = title.toString()

    }
}
