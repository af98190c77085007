/*
 * Caches the text views of an order info card, looked up once when the holder is created. Binding
 * code can then fill tag, grade, date, time, address, name, amount and phone without repeated
 * findViewById calls.
 */
package com.mellevia.MelleViaApp.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R

/**
 * @desc item_order_info_card 对应的viewHolder
 */
class OrderItemCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tv_tag: TextView = itemView.findViewById(R.id.tv_tag)
    var tv_gradeName: TextView = itemView.findViewById(R.id.tv_gradeName)
    var tv_date: TextView = itemView.findViewById(R.id.tv_date)
    var tv_dayTime: TextView = itemView.findViewById(R.id.tv_dayTime)
    var tv_address: TextView = itemView.findViewById(R.id.tv_address)
    var tv_name: TextView = itemView.findViewById(R.id.tv_name)
    var tv_money: TextView = itemView.findViewById(R.id.tv_money)
    var tv_phoneNumber: TextView = itemView.findViewById(R.id.tv_phoneNumber)
}
