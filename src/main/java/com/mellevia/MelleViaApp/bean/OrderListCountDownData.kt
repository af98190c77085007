/*
 * Turns the seconds left, totalTime minus a passed-in time, into a countdown sentence.
 */
package com.mellevia.MelleViaApp.bean

data class OrderListCountDownData(
    var totalTime:Long
){
    fun getCountDownTime(time:Long):String{
        // Gives an empty string once time reaches totalTime, so the message disappears at expiry.
        if(totalTime>time)
            return "该订单将于"+secondToTime(totalTime-time)+"失效，课程将退回至购课袋"
        return ""
    }
    private fun secondToTime(second:Long):String{
        val days = second / 86400    //共计天数
        //共计时数
        val hours = second%( 24*3600 ) / 3600;
        //共计分数
        val minutes = second%( 24*3600 ) % 3600 / 60;
        //共计秒数
        val seconds = second%( 24*3600 ) % 3600 % 60;
        // Output starts at the largest nonzero unit and includes every smaller unit, for example
        // 3725 gives 1小时2分5秒. Zero gives an empty string.
        return when {
            0L < days -> days.toString()+"天"+hours+"小时"+minutes+"分"+seconds+"秒"
            hours>0L -> hours.toString()+"小时"+minutes+"分"+seconds+"秒"
            minutes>0L -> minutes.toString()+"分"+seconds+"秒"
            seconds>0L -> seconds.toString()+"秒"
            else ->""
        }
    }

}
