/*
 * Lists the four backend targets, in the order behind NetWorkConfig's integer codes.
 */
package com.mellevia.MelleViaApp.core.net

enum class HostType {

    GRADE,
    HOME,
    WECHAT,
    TOP
}
