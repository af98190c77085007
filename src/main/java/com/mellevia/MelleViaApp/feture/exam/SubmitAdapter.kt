/*
 * Shows one numbered cell for each RespAnswer. Cells whose answerStr is non-empty are marked
 * selected and use mSelectColor text, and the rest use mNormalColor. Taps are reported back by
 * adapter position through the constructor callback.
 */
package com.mellevia.MelleViaApp.feture.exam

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespAnswer

class SubmitAdapter(context: Context, list: List<RespAnswer>, callBack: (position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mContext: Context = context
    private val mList: List<RespAnswer> = list
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Nullable, so a tap does nothing once this is null.
     */
    private var mCallBack: ((position: Int) -> Unit)? = callBack
    /**
     * Both colours are resolved once, at construction, rather than on every bind.
     */
    private val mSelectColor: Int = context.resources.getColor(R.color.color_ffffff)
    private val mNormalColor: Int = context.resources.getColor(R.color.color_11a665)
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_submit_answer, parent, false)
        return AnswerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A null and an empty answerStr both count as unanswered.
        val answerStr = mList[position].answerStr
        // Questions that already have an answer are shown as selected
        if (answerStr == null || answerStr.length == 0) {
            holder as AnswerViewHolder
            holder.answerTextView.isSelected = false
            holder.answerTextView.setTextColor(mNormalColor)
        } else {
            (holder as AnswerViewHolder).answerTextView.isSelected = true
            holder.answerTextView.setTextColor(mSelectColor)
        }
        // Labels start at 1, so position 0 shows "1".
        holder.answerTextView.text = (position + 1).toString() + ""
        // The listener is reset on every bind because holders are recycled. It reports the
        // position captured at bind time.
        holder.itemView.setOnClickListener {
            if (mCallBack != null) {
                mCallBack?.invoke(position)
            }
        }
    }
}
