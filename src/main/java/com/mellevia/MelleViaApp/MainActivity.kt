/*
 * Hosts the four bottom-menu tabs in fl_container, creating each tab's fragment only on its first
 * click and keeping it in fragments under the clicked view's id. Clicks reach onClick because
 * bottomMenu.setOnClick(this) is set in initView. showTab then hides every kept fragment, adds a
 * new one if needed and shows the chosen one, all in one transaction. An EventBus MessageEvent
 * whose firstMessage is "ISREAD" passes its second value to the bottom menu's unread badge.
 */
package com.mellevia.MelleViaApp

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.bellevex.JswApp.activitys.BaseActivity
import com.mellevia.MelleViaApp.fragment.HomeFragment2
import com.mellevia.MelleViaApp.fragment.MessageFragment
import com.mellevia.MelleViaApp.fragment.MineFragment
import com.mellevia.MelleViaApp.fragment.ServiceFragmentBak
import com.mellevia.MelleViaApp.utils.MessageEvent
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页面: the tabs home / service / message / mine above the bottom menu.
 */
class MainActivity : BaseActivity() {

    /**
     * Fragments already added to the container, keyed by menu view id; each tab is created once
     * and afterwards only hidden or shown.
     */
    private val fragments = HashMap<Int, Fragment>()

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        bottomMenu.setOnClick(this)
    }

    override fun initListener() {}

    override fun initData() {
        bottomMenu.setHomeSelect()
    }

    override fun onClick(v: View?) {
        // A null view returns without touching the tabs.
        showTab(v?.id ?: return)
    }

    private fun createTab(id: Int): Fragment? {
        return when (id) {
            R.id.ll_home -> HomeFragment2()
            R.id.ll_service -> ServiceFragmentBak()
            R.id.ll_message -> MessageFragment()
            R.id.ll_mine -> MineFragment()
            else -> null
        }
    }

    private fun showTab(id: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding every kept fragment first means only the one shown below stays visible.
        fragments.values.forEach { transaction.hide(it) }
        // An id without a tab (createTab gives null) adds nothing, so that click leaves every tab
        // hidden.
        val fragment = fragments[id] ?: createTab(id)?.also {
            fragments[id] = it
            transaction.add(R.id.fl_container, it)
        }
        fragment?.let { transaction.show(it) }
        // Allowing state loss lets a tab switch commit even after the activity's state was saved;
        // such a switch may not survive a restore.
        transaction.commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.firstMessage == "ISREAD") bottomMenu.setUnreadMessages(event.twoMesaage)
    }
}
