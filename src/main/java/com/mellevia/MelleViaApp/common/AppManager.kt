/*
 * Keeps one app-wide flag for the red-envelope popup, written through setPopUpRedEnvelope.
 */
package com.mellevia.MelleViaApp.common

/**
 * 全局状态：是否弹出红包
 */
object AppManager {

    private var popUpRedEnvelope = false

    fun setPopUpRedEnvelope(popUp: Boolean) {
        popUpRedEnvelope = popUp
    }
}
