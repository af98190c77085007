/*
 * Sends the user to the next screen for a result code from a login or password-setup request. The
 * navigation happens in the init block, so constructing a StatusCode is the action, and the object
 * keeps no state afterwards.
 */
package com.mellevia.MelleViaApp.utils

import android.app.Activity
import android.content.Intent
import com.mellevia.MelleViaApp.activity.LoginPasswordActivity
import com.mellevia.MelleViaApp.activity.PerfectInformationActivity
import com.mellevia.MelleViaApp.activity.RegisterActivity
import com.mellevia.MelleViaApp.activity.SettingPwdActivity

/**
 * 登录、设置密码接口返回码的后续处理
 * 200: 密码已设置, 用密码登录; 10004: 未注册 (有 stuId 时去设置密码); 10006: 去完善信息
 */
class StatusCode(context: Activity, code: Int, phone: String?, stuId: String?) {

    init {
        when (code) {
            // Only this branch finishes the calling activity; the other branches leave it on the
            // back stack, and a code that matches no branch does nothing.
            ConstantUtils.SUCCESS -> {
                context.startActivity(Intent(context, LoginPasswordActivity::class.java))
                context.finish()
            }
            ConstantUtils.NO_REGIEST -> {
                // A null or an empty stuId both lead to registration, and that intent carries no
                // extras.
                if (stuId.isNullOrEmpty()) {
                    context.startActivity(Intent(context, RegisterActivity::class.java))
                } else {
                    val intent = Intent(context, SettingPwdActivity::class.java)
                    intent.putExtra("phoneNUmber", phone)
                    context.startActivity(intent)
                }
            }
            10006 -> {
                val intent = Intent(context, PerfectInformationActivity::class.java)
                // Both extras are passed exactly as given, null included.
                intent.putExtra("stuId", stuId)
                intent.putExtra("phoneNUmber", phone)
                context.startActivity(intent)
            }
        }
    }
}
