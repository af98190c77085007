/*
 * Shows a question's options as rows, each with HTML content and a letter label, and allows only
 * one choice. A tap clears isSelect on every QuestionOptionItem in the list, marks the tapped
 * item, writes its optionASIINo into the RespAnswer's answerStr, and redraws all rows. The label
 * colour and selected state of each row follow isSelect. The adapter keeps references to the
 * caller's list and RespAnswer, so the caller sees these changes directly.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.QuestionOptionItem
import com.mellevia.MelleViaApp.bean.RespAnswer
import com.mellevia.MelleViaApp.utils.HttpImageGetter

class OptionAdapter(list: MutableList<QuestionOptionItem>,context: Context,data:RespAnswer): RecyclerView.Adapter<OptionViewHolder>(){

    private  var mList:MutableList<QuestionOptionItem>
    private val mInflater:LayoutInflater
    /**
     * White for the selected label, color_333333 for the others. Both are read once from
     * resources.
     */
    private var mAnswerSelectColor:Int //选中的文字
    private var mAnswerNormalColor:Int //未选中的文字

    private var mDataAnsser:RespAnswer

    init {
        mList = list
        mInflater = LayoutInflater.from(context)
        mAnswerSelectColor = context.resources.getColor(R.color.color_ffffff)
        mAnswerNormalColor = context!!.resources.getColor(R.color.color_333333)
        mDataAnsser=data
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OptionViewHolder {
        val view = mInflater!!.inflate(R.layout.item_option, parent, false)
        return OptionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    override fun onBindViewHolder(holder: OptionViewHolder?, position: Int) {
        if (holder == null){
            return
        }
        val model = mList[position]
        // The HTML is rendered only when tv_option has no tag or the row last showed other content.
        // Storing the HttpImageGetter as the tag marks the view as filled, so later binds of the same
        // holder to the same content skip rendering again, including the full redraw after each tap.
        if (holder.tv_option.tag == null || holder.itemView.tag != model.content) {

            var htmlgetter: HttpImageGetter? = null
            htmlgetter = HttpImageGetter(holder.tv_option)
            htmlgetter.enableCompressImage(true, 100)
            holder.tv_option.setHtml("${model.content}", htmlgetter)
            Log.e("kkkkkkk", "aaaa ${model.content}")
            holder.tv_option.tag = htmlgetter
            holder.itemView.tag = model.content
        }
        holder.optionTextView.text = model.optionASIINo
        // isSelected lets the label's background drawable show its selected state along with the
        // colour set below.
        holder.optionTextView.isSelected = model.isSelect

        if (model.isSelect) {
            holder.optionTextView.setTextColor(mAnswerSelectColor)
        } else {
            holder.optionTextView.setTextColor(mAnswerNormalColor)
        }
        holder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                for (item in mList!!) {//点击某一项之后，全部的设置为未选中，下面就开启了当前点击的那一项选中
                    item.isSelect = false
                }

                model.isSelect=true

                mDataAnsser!!.answerStr = model.optionASIINo//给选项赋值：A or B or C ...
                // The whole list is refreshed because the row that was selected before changes
                // along with the tapped row.
                notifyDataSetChanged()
            }
        })



    }
}
