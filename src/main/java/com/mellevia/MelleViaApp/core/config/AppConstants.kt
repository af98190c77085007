/*
 * Holds app ids and keys for Bugly, QQ and WX. It also holds string keys for a refresh token and
 * for open-id, expiry and access-token parameters.
 */
package com.mellevia.MelleViaApp.core.config

object AppConstants {

    const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
    const val BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY"

    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val WX_APP_KEY = "YOUR_WX_APP_KEY"

    const val REFRESH_TOKEN = "REFRESH_TOKEN"

    const val PARAM_OPEN_ID = "PARAM_OPEN_ID"
    const val PARAM_EXPIRES_IN = "PARAM_EXPIRES_IN"
    const val PARAM_ACCESS_TOKEN = "PARAM_ACCESS_TOKEN"
}
