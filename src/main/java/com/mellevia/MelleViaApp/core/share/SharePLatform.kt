/*
 * Holds the platform key for ShareFactory and the target codes passed to share.
 */
package com.mellevia.MelleViaApp.core.share

object SharePLatform {

    val TYPE_WECHAT = "TYPE_WECHAT"

    val SHARE_TYPE_MOMENT = 0
    val SHARE_TYPE_SESSION = 1
}
