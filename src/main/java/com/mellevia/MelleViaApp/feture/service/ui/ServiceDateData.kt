/*
 * Pairs a month label with tip text and colour; isTipVisable is true only when date equals the
 * current month, formatted with the shared pattern.
 */
package com.mellevia.MelleViaApp.feture.service.ui

import java.text.SimpleDateFormat

class ServiceDateData(var date : String,var timeInMills : Long,var tipStr : String,var tipBgColor:Int) {

    companion object {
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月")
        fun getTimeStr(time : Long = System.currentTimeMillis()) : String{
            return simpleDateFormat.format(time)
        }
    }

    val isTipVisable: Boolean
    get() {
        return date == getTimeStr()
    }

}
