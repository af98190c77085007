/*
 * Lists the answer options of a question, each rendered from HTML with its option letter beside
 * it. Tapping a row clears every option's selection and selects the tapped one. It also stores
 * that option's letter in the shared RespAnswer and refreshes the list, so each letter's selected
 * state and colour update.
 */
package com.mellevia.MelleViaApp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.QuestionOptionItem
import com.mellevia.MelleViaApp.bean.RespAnswer
import com.mellevia.MelleViaApp.utils.HttpImageGetter

class OptionAdapter(list: MutableList<QuestionOptionItem>, context: Context, data: RespAnswer) : RecyclerView.Adapter<OptionViewHolder>() {

    private var mList: MutableList<QuestionOptionItem> = list
    private var mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mAnswerSelectColor = context.resources.getColor(R.color.color_ffffff)
    private var mAnswerNormalColor = context.resources.getColor(R.color.color_333333)
    /**
     * Shared with the caller; each tap overwrites its answerStr with the tapped option's letter.
     */
    private var mDataAnsser:RespAnswer = data

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OptionViewHolder {
        val view = mInflater.inflate(R.layout.item_option, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder?, position: Int) {
        holder ?: return

        val model =mList[position]
        // 仅在首次绑定或内容变化时设置选项内容
        if (holder.tv_option.tag == null || holder.itemView.tag != model.content) {
            val imgGetter = HttpImageGetter(holder.tv_option)
            imgGetter.enableCompressImage(true, 100)
            holder.tv_option.setHtml(model?.content.toString(), imgGetter)

            Log.e("kkkkkkk","aaaa "+model?.content)

            holder.tv_option.tag = imgGetter
            holder.itemView.tag = model.content
        }

        holder.optionTextView.text = model.optionASIINo
        holder.optionTextView.isSelected = model.isSelect
        if(model.isSelect){
            holder.optionTextView.setTextColor(mAnswerSelectColor)
        }
        else{
            holder.optionTextView.setTextColor(mAnswerNormalColor)
        }
        holder.itemView?.run {
            setOnClickListener {

               // Clearing all items first keeps at most one option selected; notifyDataSetChanged
               // then rebinds every row.
               for (item in mList){
                    item.isSelect = false
                }
                model.isSelect =true

                mDataAnsser.answerStr=model.optionASIINo
                notifyDataSetChanged()
            }
        }

    }
}
