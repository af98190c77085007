/*
 * A function object that takes an Int count and ignores it.
 */
package com.mellevia.MelleViaApp.ui.fragment

class MessageNumberCallback : (Int) -> Unit {
    override fun invoke(number: Int) {

    }
}
