/*
 * Shows the lessons of a course as rows with lesson number, date and time, and a colored status.
 * Each row has two tags, evaluate and online class, that forward taps to the OnItemTagClick
 * listener set through setOnitemTagClickListener. Binding maps curr_status to a label and color
 * and decides whether the evaluate tag looks selected. Taps pass through a payment check first.
 * Unpaid lessons show a toast, and only paid lessons reach the listener together with the tag code
 * from ItemViewType.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.servicebean.ContinueMyCourseDetailBean
import com.mellevia.MelleViaApp.utils.ToastUtils

class ContinueCourseVerticalAdapter(continueCourseDetailsActivity: Context, listDatas: MutableList<ContinueMyCourseDetailBean.CurrList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mContext: Context? = continueCourseDetailsActivity
    private var mDatas: MutableList<ContinueMyCourseDetailBean.CurrList>? = listDatas
    private val mInflater: LayoutInflater? = LayoutInflater.from(mContext)
    private var clickListener: OnItemTagClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val view = mInflater!!.inflate(R.layout.item_continue_course, parent, false)
        return CourseHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    /**
     * Every call re-sets text, color, selection and both click handlers. This overwrites whatever
     * the recycled holder showed for its earlier position.
     */
    override fun onBindViewHolder(rholder: RecyclerView.ViewHolder?, position: Int) {
        val holder: CourseHolder? = rholder as CourseHolder

        val item = mDatas?.get(position)
        // For example, curr_no "3" gives 第3课, meaning lesson 3.
        holder?.tvWhichClass?.text = "第" + item?.curr_no + "课"
        // Joins the date, weekday and start-end times with two spaces. The leading empty string
        // makes the whole expression string concatenation, e.g. "2-1  Mon  09:00-10:30".
        holder?.tvDayWeekTime?.text = "" + item?.curr_class_date + "  " + item?.curr_week_values + "  " + item?.curr_start_time + "-" + item?.curr_end_time
        // curr_status "0" means not yet held, "1" means held and "2" means suspended. For states 0
        // and 1, the evaluate tag is selected only when evaluate_is_valid is the string "true".
        if (item?.curr_status == "0") {
            holder?.tvStatus?.text = "未上课"
            // Not-yet-held lessons use their own color resource. Held and suspended lessons share
            // the other one.
            holder?.tvStatus?.setTextColor(mContext?.resources?.getColor(R.color.color_11a665)!!)
            holder?.tv_evaluate?.isSelected = item?.evaluate_is_valid == "true"

        } else if (item?.curr_status == "1") {
            holder?.tvStatus?.text = "已上课"
            holder?.tvStatus?.setTextColor(mContext?.resources?.getColor(R.color.color_999999)!!)
            holder?.tv_evaluate?.isSelected = item?.evaluate_is_valid == "true"

        } else if (item?.curr_status == "2") {
            holder?.tvStatus?.text = "已停课"
            holder?.tvStatus?.setTextColor(mContext?.resources?.getColor(R.color.color_999999)!!)
            // A suspended lesson always shows the evaluate tag unselected, whatever
            // evaluate_is_valid says.
            holder?.tv_evaluate?.isSelected = false
        }
        holder?.tv_evaluate?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only curr_is_payed "1" counts as paid. Any other value, including null, shows
                // the toast saying this lesson has not been purchased.
                if (item?.curr_is_payed == "1") {
                    // The listener receives the tag code, the row position, the bean and the
                    // tapped view, so one callback can serve every tag.
                    item?.let { clickListener?.clickTag(ItemViewType.TYPE_EVALUATE, position, it, holder?.tv_evaluate!!) }
                } else {
                    ToastUtils.toastShowShort(mContext, "未购买该课次哦~")
                }
            }

        })


        holder?.tv_online_class?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The online-class tag uses the same paid check as evaluate and differs only in
                // the tag code it sends.
                if (item?.curr_is_payed == "1") {
                    item?.let { clickListener?.clickTag(ItemViewType.TYPE_ONE_LINE, position, it, holder?.tv_online_class!!) }
                } else {
                    ToastUtils.toastShowShort(mContext, "未购买该课次哦~")
                }
            }

        })


    }

    /**
     * Looks up all row views once per holder. Only the status, date, number, evaluate and
     * online-class views are written during binding.
     */
    class CourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvWhichClass: TextView? = null
        var tvDayWeekTime: TextView? = null
        var tvStatus: TextView? = null
        var iv_more: ImageView? = null
        var tv_evaluate: TextView? = null
        var tvMyPractice: TextView? = null
        var tv_online_class: TextView? = null

        init {
            tvWhichClass = itemView.findViewById(R.id.tvWhichClass)
            tvDayWeekTime = itemView.findViewById(R.id.tvDayWeekTime)
            tvStatus = itemView.findViewById(R.id.tvStatus)
            iv_more = itemView.findViewById(R.id.iv_more)
            tv_evaluate = itemView.findViewById(R.id.tv_evaluate)
            tv_online_class = itemView.findViewById(R.id.tv_online_class)
            tvMyPractice = itemView.findViewById(R.id.tvMyPractice)
        }
    }


    /**
     * Codes passed as the first argument of clickTag, telling the listener which tag in the row
     * was tapped.
     */
    object ItemViewType {

        const val TYPE_EVALUATE: Int = 0
        const val TYPE_ONE_LINE: Int = 1
        const val TYPE_PRACTIVE: Int = 2
        const val TYPE_IMAGE_MORE: Int = 3
    }

    public interface OnItemTagClick {
        fun clickTag(tag: Int, position: Int, data: ContinueMyCourseDetailBean.CurrList, view: View)
    }

    /**
     * Until a listener is set, taps on paid lessons do nothing, while unpaid taps still show the
     * toast.
     */
    fun setOnitemTagClickListener(clickListener: OnItemTagClick) {
        this.clickListener = clickListener
    }

}
