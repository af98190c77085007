/*
 * A function object that ignores the Int it receives and always sets AppManager's popup flag to
 * true.
 */
package com.mellevia.MelleViaApp.ui.fragment

import com.mellevia.MelleViaApp.common.AppManager

class UpdateVersionCallback : (Int) -> Unit {
    override fun invoke(number: Int) {
        //弹出红包
        AppManager.setPopUpRedEnvelope(true)
    }

}
