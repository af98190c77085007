/*
 * Binds a list of lesson entries to rows that all share one layout, showing the lesson number, the
 * date and time, and a status label coloured by the entry's status code. Each row has two buttons,
 * evaluate and online class. A tap on either goes to the one listener set through
 * setOnitemTagClickListener, with an ItemViewType tag, the row position, the entry and the tapped
 * view. Unpaid entries get a short toast instead. Until a listener is set, taps on paid entries do
 * nothing.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.servicebean.ClassScgeduleDetailsBean
import com.mellevia.MelleViaApp.utils.ToastUtils

class ClassScgeduleVerticalAdapter(
        context: Context,
        listDatas: List<ClassScgeduleDetailsBean.CurrList>
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mContext: Context? = context
    private var mDatas: List<ClassScgeduleDetailsBean.CurrList>? = listDatas
    private var mInflater: LayoutInflater? = null
    private var clickListener: OnItemTagClick? = null

    init {
        // The inflater is built once from the constructor context and reused for every row that
        // onCreateViewHolder creates.
        mInflater = LayoutInflater.from(mContext)
    }

    /**
     * Tag values passed as the first argument of clickTag so one listener can tell which button
     * fired; only the evaluate and online class tags are sent from this adapter.
     */
    object ItemViewType {
        const val TYPE_EVALUATE = 0
        const val TYPE_ONE_LINE = 1
        const val TYPE_PRACTIVE = 2
        const val TYPE_IMAGE_MORE = 3
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row gets the same layout and CourseHolder.
        val itemView: View = mInflater!!.inflate(R.layout.item_continue_course, parent, false)
        return CourseHolder(itemView)
    }

    /**
     * A null list counts as empty, giving zero rows.
     */
    override fun getItemCount(): Int = mDatas?.size ?: 0

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as CourseHolder).let {
            val data = mDatas?.get(position)
            // The label is built around curr_no, so a curr_no of 3 gives 第3课.
            it.tvWhichClass?.text = "第" + data?.curr_no + "课"
            // Date, weekday and time range are joined with two spaces; a start of 08:00 and an end
            // of 09:30 end the text with 08:00-09:30.
            it.tvDayWeekTime?.text = data?.curr_class_date + "  " + data?.curr_week_values + "  " + data?.curr_start_time + "-" + data?.curr_end_time
            // Status codes 0, 1 and 2 each set the label, its colour and the evaluate selection;
            // any other code leaves those views as a recycled holder last had them.
            if (data?.curr_status == "0") {
                it.tvStatus?.text = "未上课"
                it.tvStatus?.setTextColor(mContext?.resources?.getColor(R.color.color_11a665)!!)
                // Evaluate shows as selected only when evaluate_is_valid is exactly the string
                // true.
                it.tv_evaluate?.isSelected = data?.evaluate_is_valid == "true"
            } else if (data?.curr_status == "1") {
                it.tvStatus?.text = "已上课"
                it.tvStatus?.setTextColor(mContext?.resources?.getColor(R.color.color_999999)!!)
                it.tv_evaluate?.isSelected = data?.evaluate_is_valid == "true"
            } else if (data?.curr_status == "2") {
                it.tvStatus?.text = "已停课"
                it.tvStatus?.setTextColor(mContext?.resources?.getColor(R.color.color_999999)!!)
                // For status 2, evaluate is never shown selected, whatever evaluate_is_valid
                // holds.
                it.tv_evaluate?.isSelected = false
            }
            // Listeners are reattached on every bind and capture this row's data and position, so
            // a recycled holder reports the entry it now shows.
            it.tv_evaluate?.setOnClickListener {v->
                if (data?.curr_is_payed == "1") {
                    // Only curr_is_payed equal to 1 reaches the listener; any other value,
                    // including null, shows the not-purchased toast.
                    data?.let {
                        // If no listener has been set, the tap is dropped without feedback.
                        clickListener?.clickTag(ItemViewType.TYPE_EVALUATE, position, it, holder.tv_evaluate!!)
                    }
                } else {
                    ToastUtils.toastShowShort(mContext, "未购买该课次哦~")
                }
            }
            it.tv_online_class?.setOnClickListener {
                if (data?.curr_is_payed == "1") {
                    data?.let { _ ->
                        clickListener?.clickTag(ItemViewType.TYPE_ONE_LINE, position, data, holder.tv_online_class!!)
                    }
                } else {
                    ToastUtils.toastShowShort(mContext, "未购买该课次哦~")
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setOnitemTagClickListener(clickListener: OnItemTagClick) {
        this.clickListener = clickListener
    }

    interface OnItemTagClick {
        fun clickTag(tag: Int, position: Int, data: ClassScgeduleDetailsBean.CurrList?,view:View)
    }


    /**
     * Looks up the row's child views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class CourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvWhichClass: TextView? = null
        var tvDayWeekTime: TextView? = null
        var tvStatus: TextView? = null
        var iv_more: ImageView? = null
        var tv_evaluate: TextView? = null
        var tv_online_class: TextView? = null
        var tvMyPractice: TextView? = null

        init {
            tvWhichClass = itemView.findViewById<TextView>(R.id.tvWhichClass)
            tvDayWeekTime = itemView.findViewById<TextView>(R.id.tvDayWeekTime)
            tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
            iv_more = itemView.findViewById<ImageView>(R.id.iv_more)
            tv_evaluate = itemView.findViewById<TextView>(R.id.tv_evaluate)
            tv_online_class = itemView.findViewById<TextView>(R.id.tv_online_class)
            tvMyPractice = itemView.findViewById<TextView>(R.id.tvMyPractice)
        }
    }


}
