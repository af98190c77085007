/*
 * Single shared Runnable whose run does nothing, usable wherever one is required.
 */
package com.mellevia.MelleViaApp.ui.adapter

object EmptyRunnable : Runnable {
    override fun run() {}
}
