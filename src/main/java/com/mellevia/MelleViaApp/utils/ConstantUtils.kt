/*
 * Shared constants: server reply codes, customer-service contact values, and an enum that tells a
 * refresh apart from a load-more.
 */
package com.mellevia.MelleViaApp.utils

object ConstantUtils {
    /**
     * DataInterfaceCallbackUtils compares each reply body's code with this value, and any other
     * code goes to onError.
     */
    const val SUCCESS = 200
    //客服系统地址
    val SERVICE_URL = "http://chat.looyuoms.com/chat/chat/p.do?c=CHAT_COMPANY_ID&f=CHAT_F_ID&g=CHAT_G_ID&refer=app"
    val SERVICE_PHONE = "4000000000"
    const val TOKEN_INVALID = 10014

    val NO_REGIEST = 10004
    //token过期
    const val TOKEN_INVALID_TIME = 10010

    enum class RefreshOrLoadmore {
        REFRESH, LOADMORE
    }
}
