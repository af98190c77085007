/*
 * Holds one pending payment order and its detail rows as nullable strings, and turns the order's
 * remaining time into a Chinese expiry notice. getCurrentTime subtracts the caller's elapsed
 * seconds from appPayRestTime and hands the positive rest to secondToTime, which formats it. The
 * nested OrderDetailList rows are plain data with no logic.
 */
package com.mellevia.MelleViaApp.bean

class PendingPayMentBean {

    var appOrderId:String?=null
    var appStuId:String?=null
    var appBusinessType:String?=null
    var appTotalFee:String?=null
    var appOrderPrice:String?=null
    var appPayType:String?=null
    var appPayTimeStart:String?=null
    var appPayTimeEnd:String?=null
    var appPayStatus:String?=null
    var appTransactionId:String?=null
    var appOutTradeNo:String?=null
    var appTradeType:String?=null
    var appAccCardTotalCost:String?=null
    var appDiscountTotalPrice:String?=null
    /**
     * Read by getCurrentTime as a whole number of seconds, so it must hold digits only when that
     * method is called.
     */
    var appPayRestTime:String?=null
    var appStuNumber:String?=null
    var appClassOldTotalPrice:String?=null
    var appDetailBookOldPrice:String?=null
    var appBookOldTotalPrice:String?=null
    var appActualPrice:String?=null
    var isOnLine:String?=null
    var orderDetailList:List<OrderDetailList>? = null
    var appDiscountActDesc:List<ConfimOrderActDesc>?=null


    /**
     * Expects appPayRestTime to be set and numeric, since it is parsed with toLong and asserted
     * non-null. Returns an empty string once times reaches it. Example: appPayRestTime "900" and
     * times 300 leave 600 seconds, formatted as 10分0秒 inside the notice.
     */
    fun getCurrentTime(times:Long):String{
        var currentTime:String=""
        if (appPayRestTime?.toLong()!!>times){
            currentTime="该订单将于"+secondToTime(appPayRestTime?.toLong()!!-times)+"失效，课程将退回至购课袋"
        }
        return currentTime
    }

    /**
     * Splits the seconds into days, hours, minutes and seconds. The largest non-zero unit starts
     * the string and every smaller unit follows, even when zero. Example: 90061 gives 1天1小时1分1秒,
     * and 3600 gives 1小时0分0秒. Zero or negative input leaves every part at or below zero, so the
     * result is empty.
     */
    fun secondToTime(second: Long): String {
        var days = second / 86400
        var hours = second % (60 * 60 * 24) / (60 * 60)
        var minutes = second % (60 * 60) / 60
        var seconds = second % 60
        var timeStr = ""
        if (0 < days) {
            timeStr = "" + days + "天" + hours + "小时" + minutes + "分" + seconds + "秒"
        } else if (hours > 0) {
            timeStr = "" + hours + "小时" + minutes + "分" + seconds + "秒"
        } else if (minutes > 0) {
            timeStr = "" + minutes + "分" + seconds + "秒"
        } else if (seconds > 0) {
            timeStr = "" + seconds + "秒"
        }
        return timeStr
    }

    /**
     * Element type of orderDetailList. It carries its own appPayRestTime, which getCurrentTime
     * does not read.
     */
    class OrderDetailList{
        var appDetailId:String?=null
        var appOrderId:String?=null
        var appDetailBookId:String?=null
        var appDetailClassId:String?=null
        var appDetailBookOldPrice:String?=null
        var appDetailClassOldPrice:String?=null
        var appDetailDiscountId:String?=null
        var appDetailDiscountCouponPrice:String?=null
        var appDetailDiscountActPrice:String?=null
        var appDetailDiscountPrice:String?=null
        var appDetailPrice:String?=null
        var appDetailPayType:String?=null
        var appDetailPayStatus:String?=null
        var appDetailOutRefundNo:String?=null
        var appDetailOutTradeNo:String?=null
        var appDetailTransactionId:String?=null
        var appDetailEntyType:String?=null
        var appDetailCreateTime:String?=null
        var appDetailEndTime:String?=null
        var appDetailRestTime:String?=null
        var appDetailRefundStartTime:String?=null
        var appDetailRefundEndTime:String?=null
        var appStuId:String?=null
        var appDetailAccCardCost:String?=null
        var appPayRestTime:String?=null
        var appStuNumber:String?=null
        var className:String?=null
        var classSeasonName:String?=null
        var classSubjectName:String?=null
        var classStartTime:String?=null
        var classEndDate:String?=null
        var classTeacherId:String?=null
        var classGradeName:String?=null
        var classCampusName:String?=null
        var appDiscountActId:String?=null
        var classOpenDate:String?=null
        var classTeacherName:String?=null
        var isOnLine:String?=null
        var classCampusId:String?=null
        var appDetailClassNo:String?=null
        var seasonStyle:StyleData? = null
    }
}
