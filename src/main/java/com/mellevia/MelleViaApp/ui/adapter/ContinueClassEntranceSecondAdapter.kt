/*
 * Shows subject entries as selectable text items in a RecyclerView and reports taps to the
 * listener registered through setOnItemClickListener. Each bind reads the bean at that row's
 * position, marks the text selected from its checked flag, shows subject_name, and attaches a
 * handler that sends back the position and subject_id. The caller's list is held by reference, so
 * changes to the beans show up only after the caller notifies the adapter.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ContinueClassEntranceSecondBean

class ContinueClassEntranceSecondAdapter(activity: Activity, list: MutableList<ContinueClassEntranceSecondBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mActivity: Activity = activity
    private val dataList: MutableList<ContinueClassEntranceSecondBean>? = list
    private var onItemClick: OnClickLister? = null

    /**
     * 创建viewhoder的方法
     *
     * @param parent
     * @param viewType  item的类型
     * @return 具体Item样式
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // The view is inflated with a null parent, so layout parameters on the item layout's root
        // are not taken from the RecyclerView.
        return ContinueClassViewHolder(View.inflate(mActivity, R.layout.item_continue_class_entrance, null))
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val v: ContinueClassViewHolder? = holder as ContinueClassViewHolder
        val bean = dataList?.get(position)
        // A missing checked flag or subject_name falls back to unselected and empty text, so a
        // recycled row never keeps the previous bean's state.
        v?.tvSubjectName?.setSelected(bean?.checked?:false)
        v?.tvSubjectName?.setText(bean?.subject_name?:"")

        bean.let {
            v?.tvSubjectName?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // If no listener is registered, a tap does nothing. A missing subject_id is
                    // reported as an empty string.
                    onItemClick?.onClickListener(position,bean?.subject_id?:"")
                }
            })
        }
    }

    class ContinueClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSubjectName: TextView? = null

        init {
            tvSubjectName = itemView.findViewById(R.id.tvText);
        }

    }

    interface OnClickLister {
        fun onClickListener(position: Int, id: String)
    }

    fun setOnItemClickListener(onItemClick: OnClickLister) {
        this.onItemClick = onItemClick;
    }
}
