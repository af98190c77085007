/*
 * Groups an order id, its actual price held as text, and a student id.
 */
package com.mellevia.MelleViaApp.bean

data class OrderListItem(
    var appOrderId:String,
    var appActualPrice:String,
    var studentID:String
)
