/*
 * A function object that accepts any item and does nothing with it.
 */
package com.mellevia.MelleViaApp.ui.fragment

class InitDataItemCallback : (Any) -> Unit {

    override fun invoke(item: Any) {

    }
}
