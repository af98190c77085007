/*
 * Reads the saved login data, a JSON string kept in the "MelleViaApp" preferences through SPUtils,
 * and answers login checks and the student id and token from it. isLogin, getStuId and getToken
 * all read the "UserBean" key and decode it with Gson into UserBean. isUserLogin only tests
 * whether the "UserMessageBean" key holds any text.
 */
package com.mellevia.MelleViaApp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import vellador.zhixing.com.vellador.utils.SPUtils

import com.google.gson.Gson
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.bean.UserBean

/**
 * Reads the stored login state from the "MelleViaApp" preferences; an empty stored string counts as
 * logged out.
 */
class UserUtils {
    companion object {
        /**
         * true 已登录
         * false 未登录
         */
        fun isLogin(activity: Activity): Boolean {
            // Has a side effect: when nothing is stored it opens LoginActivity before returning
            // false, so call it only where that redirect is wanted. A stored string that is not
            // valid JSON makes Gson throw instead of returning.
            val json = SPUtils.getStringPreference(
                activity,
                "MelleViaApp",
                "UserBean",
                ""
            )
            val bean: UserBean
            if (TextUtils.isEmpty(json)) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                return false
            } else {
                bean = Gson().fromJson<UserBean>(json, UserBean::class.java)
                return true
            }
        }

        /**
         * Reads a different key from isLogin and never navigates, so the two checks can give
         * different answers.
         */
        fun isUserLogin(context: Context): Boolean {
            val json =
                SPUtils.getStringPreference(context, "MelleViaApp", "UserMessageBean", "")
            return !json.isNullOrEmpty()
        }

        fun getStuId(activity: Context): String {
            val json = SPUtils.getStringPreference(
                activity,
                "MelleViaApp",
                "UserBean",
                ""
            )
            if (TextUtils.isEmpty(json)) {
                return ""
            } else {
                return Gson().fromJson<UserBean>(json, UserBean::class.java).stuId.toString()
            }
        }

        fun getToken(activity: Context): String {
            val json = SPUtils.getStringPreference(
                activity,
                "MelleViaApp",
                "UserBean",
                ""
            )
            if (TextUtils.isEmpty(json)) {
                return ""
            } else {
                return Gson().fromJson<UserBean>(json, UserBean::class.java).token.toString()
            }
        }
    }
}
