/*
 * A function object that takes an Int count and does nothing with it.
 */
package com.mellevia.MelleViaApp.ui.fragment

class ShopBagNumberCallback : (Int) -> Unit {

    override fun invoke(number: Int) {

    }
}
