/*
 * Shows a registration screen whose register and go-to-login text views both open LoginActivity.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.bellevex.JswApp.activitys.BaseActivity

class Register2Activity : BaseActivity() {

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_register2
    }

    override fun initView() {
    }

    override fun initListener() {
        // Both views use this activity as their listener, so clicks arrive in onClick below.
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_toLogin).setOnClickListener(this)
    }

    override fun initData() {
    }

    /**
     * Handles only the two ids registered in initListener; either one starts LoginActivity without
     * finishing this screen.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_toLogin->{
                startActivity(Intent(this,LoginActivity::class.java))
            }
            R.id.tv_register->{
                    startActivity(Intent(this,LoginActivity::class.java))
            }

        }

    }
}
