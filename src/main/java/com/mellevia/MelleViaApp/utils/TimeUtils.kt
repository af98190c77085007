/*
 * Turns a count of seconds into a zero-padded clock string for display.
 */
package com.mellevia.MelleViaApp.utils

/**
 * 时间计算类
 */
object TimeUtils {

    //秒计算到时间字符串
    fun secToTime(time: Int): String {
        // Zero and negative input both give "00:00".
        if (time>0){
            val minute = time / 60
            // Under an hour gives mm:ss, for example 125 gives "02:05". Otherwise it gives
            // hh:mm:ss, for example 3725 gives "01:02:05".
            return if (minute < 60){
                val second = time % 60
                unitFormat(minute)+":"+unitFormat(second)
            } else{
                val hour = minute / 60
                // Capped from 100 hours upward, that is time of 360000 or more.
                if (hour> 99){
                    return "99:59:59"
                }
                val minute1 = minute % 60
                val second = time - hour * 3600 - minute1 * 60
                unitFormat(hour)+":"+unitFormat(minute1)+":"+unitFormat(second);
            }
        }
        return "00:00";
    }

    fun unitFormat(i: Int): String {
        // Pads only 0 to 9, so negatives and two-digit values pass through unchanged.
        return if (i in 0..9) {
            "0"+Integer.toString(i)
        } else {
            ""+Integer.toString(i)
        }
    }
}
