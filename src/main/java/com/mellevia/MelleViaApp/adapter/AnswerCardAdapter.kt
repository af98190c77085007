/*
 * Fills a grid of question labels, one string per cell, from item_answer_card; that layout's root
 * must be a TextView because getView casts it.
 */
package com.mellevia.MelleViaApp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mellevia.MelleViaApp.R

/**
 * 答题卡：题号网格
 */
class AnswerCardAdapter(private val list: MutableList<String>, private val context: Context) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    /**
     * The position doubles as the id, so ids change when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell is reused and only its text is reset.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_answer_card, parent, false)
        (view as TextView).text = list[position]
        return view
    }
}
