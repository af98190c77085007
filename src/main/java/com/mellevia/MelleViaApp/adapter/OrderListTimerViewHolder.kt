/*
 * Keeps the tv_countdown text view, looked up once when the holder is created, for showing the
 * remaining payment time.
 */
package com.mellevia.MelleViaApp.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R

/**
 * @desc 待支付订单倒计时 viewHolder
 */
class OrderListTimerViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var countDownTimeTextView: TextView = itemView.findViewById(R.id.tv_countdown)
}
