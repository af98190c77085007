/*
 * Base for login-related screens. Each one joins the application's login-activity list when it is
 * created and leaves that list before the base teardown runs, so the application can act on all of
 * them together.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import com.mellevia.MelleViaApp.JRApplication
import com.bellevex.JswApp.activitys.BaseActivity

/**
 * desc  登录相关页面的父activity,并且统一控制登录相应相关逻辑
 * 该activity会被加入jrapplication的activitylist中
 */
abstract class LoginRelativeBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        JRApplication.instance.addLoginRelativeActivity(this)
    }

    override fun onDestroy() {
        JRApplication.instance.removeLoginRElativeActivity(this)
        super.onDestroy()
    }
}
