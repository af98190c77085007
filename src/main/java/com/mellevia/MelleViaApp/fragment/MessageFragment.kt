/*
 * Switches between two SystemNotificationMessageFragment lists stacked in fl_message: system
 * notices (type 1) and course reminders (type 2). initView adds both at once with the course list
 * hidden. Each tab click shows one list, hides the other, and swaps the green and grey colours of
 * the two tab labels.
 */
package com.mellevia.MelleViaApp.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.fragments.BaseFragment
import com.mellevia.MelleViaApp.R

/**
 * 消息: 系统通知 / 课程提醒 两个列表
 */
class MessageFragment : BaseFragment() {

    private var systemFragment: Fragment? = null
    private var courseFragment: Fragment? = null

    override fun getContentView(): Int = R.layout.fragment_message

    override fun initView() {
        // If initView runs again on this instance, this check keeps the two lists from being added
        // a second time.
        if (systemFragment != null) return
        systemFragment = newList("systemFragment", 1)
        courseFragment = newList("courseMessage", 2)
        childFragmentManager.beginTransaction()
            .add(R.id.fl_message, systemFragment!!)
            .add(R.id.fl_message, courseFragment!!)
            .hide(courseFragment!!)
            .commitAllowingStateLoss()
    }

    /**
     * One list class serves both tabs; each instance gets its source tag and type through its
     * arguments.
     */
    private fun newList(source: String, type: Int) = SystemNotificationMessageFragment().apply {
        arguments = Bundle().apply {
            putString("source", source)
            putInt("type", type)
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_systemMessage).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_courseMessage).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        // Any click that is not on tv_systemMessage selects the course tab.
        val system = v?.id == R.id.tv_systemMessage
        // The !! calls rely on initView having created both lists before any click.
        childFragmentManager.beginTransaction()
            .show(if (system) systemFragment!! else courseFragment!!)
            .hide(if (system) courseFragment!! else systemFragment!!)
            .commitAllowingStateLoss()
        findViewById<TextView>(R.id.tv_systemMessage).setTextColor(resources.getColor(if (system) R.color.color_11a665 else R.color.color_333333))
        findViewById<TextView>(R.id.tv_courseMessage).setTextColor(resources.getColor(if (system) R.color.color_333333 else R.color.color_11a665))
    }
}
