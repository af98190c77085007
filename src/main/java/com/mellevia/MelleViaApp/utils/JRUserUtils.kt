/*
 * Keeps the current user in a lazily created singleton. saveUser stores the user as JSON in shared
 * preferences and keeps it in memory. getUserInfo reads the preference only while the in-memory
 * copy is null, so later reads return the cached object until saveUser replaces it.
 */
package com.mellevia.MelleViaApp.utils

import android.content.Context
import vellador.zhixing.com.vellador.utils.SPUtils
import com.google.gson.Gson
import com.mellevia.MelleViaApp.bean.UserMessageBean

class JRUserUtils private constructor() {

    private var mUser: UserMessageBean? = null
    /**
     * 用户信息
     * @param context
     * @param userMessageBean
     */
    fun saveUser(context: Context, userMessageBean: UserMessageBean) {
        SPUtils.setStringPreferences(context, "MelleViaApp", "UserInfo", Gson().toJson(userMessageBean))

        mUser = userMessageBean
    }

    fun getUserInfo(context: Context ):UserMessageBean?{
        if (mUser == null){
            val userMesStr = SPUtils.getStringPreference(context,
                    "MelleViaApp", "UserInfo", "")
            // If parsing yields null, mUser stays null and the next call reads the preference
            // again.
            mUser = Gson().fromJson(userMesStr, UserMessageBean::class.java)
        }
        return mUser
    }

    companion object {

        private var instance: JRUserUtils? = null

        fun getInstance(): JRUserUtils{

            if (instance == null) {
                synchronized(JRUserUtils::class.java) {
                    // This second null check inside the lock stops two threads that both saw null
                    // from each creating an instance.
                    if (instance == null) {
                        instance = JRUserUtils()
                    }
                }
            }

            return instance!!
        }
    }


}
