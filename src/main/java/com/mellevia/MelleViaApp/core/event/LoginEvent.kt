package com.mellevia.MelleViaApp.core.event

/**
 * 登录后发出的消息
 *
 * loginState 登录状态：1失败，0成功
 */
class LoginEvent(var loginState: Int) {

    /**
     * 是否登录成功
     *
     * @return boolean true:成功，false:失败
     */
    val isLoginSuccess: Boolean
        get() = loginState == STATE_SUCCESS

    /**
     * Success is 0 and failure 1, so isLoginSuccess is true only for exactly 0; any other value
     * counts as failure.
     */
    companion object {

        /**
         * 登录成功
         */
        val STATE_SUCCESS = 0
        /**
         * 登录失败
         */
        var STATE_FAIL = 1
            private set
    }
}
