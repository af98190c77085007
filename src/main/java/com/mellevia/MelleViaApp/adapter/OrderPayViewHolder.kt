/*
 * Keeps the price, cancel-order and pay text views of an unpaid order row, looked up once when the
 * holder is created.
 */
package com.mellevia.MelleViaApp.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R

/**
 * @desc 待支付订单 viewHolder
 */
class OrderPayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tv_price: TextView = itemView.findViewById(R.id.tv_price)
    var tv_cancelOrder: TextView = itemView.findViewById(R.id.tv_cancelOrder)
    var tv_pay: TextView = itemView.findViewById(R.id.tv_pay)
}
