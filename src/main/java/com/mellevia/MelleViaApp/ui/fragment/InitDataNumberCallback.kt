/*
 * A function object that takes an Int count and has an empty body.
 */
package com.mellevia.MelleViaApp.ui.fragment

class InitDataNumberCallback : (Int) -> Unit {

    override fun invoke(number: Int) {

    }
}
