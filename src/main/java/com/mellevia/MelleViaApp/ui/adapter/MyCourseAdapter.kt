/*
 * Builds course cards from a list of MyCourseBean. Each card shows a one-character season tag, the
 * course name, the class number, the campus and room, the teacher's name and avatar, and a status
 * line. What the status line shows depends on mStatus, which is fixed at construction: "4" hides
 * it, "0" shows the opening date in short form, and any other value shows lessons taken over the
 * total, with the taken count coloured. A tap on a row sends its position and bean to the listener
 * set through setOnItemClickListener. If no listener is set, the tap does nothing.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.MyCourseBean
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible

/**
 * 主题：我的课程适配器
 */
class MyCourseAdapter(activity: FragmentActivity?,listDatas:MutableList<MyCourseBean>, mStatus: String,private val classTitleName:String): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Built in init from the activity passed in. onCreateViewHolder depends on it being present.
     */
    private val mInflater: LayoutInflater?
    private val datas:MutableList<MyCourseBean>?
    private var mContext: Context? = null
    private val mStatus:String //type（0:待上课；1：在上课;2:已上课;4:未开课）
    private var clickCallback:OnItemClickListener?=null

    init {
        this.mContext=activity
        this.datas=listDatas
        mInflater = LayoutInflater.from(mContext)
        this.mStatus= mStatus
    }
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var view = mInflater!!.inflate(R.layout.item_course8, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val viewHolder:MyViewHolder = holder as MyViewHolder
        val data = datas?.get(position)
        val seasonName = data?.class_season_name
        // The tag is filled in only when the season name has text. The tag shows the first
        // character, and its background and text colour both come from the bean's style value.
        if(!seasonName.isNullOrEmpty()){
            //"春"
            viewHolder.tv_tag?.text = seasonName?.substring(0,1)
            //季节标签背景与文字颜色
            viewHolder.tv_tag?.background = MyCourseBean.StyleClass.getSeasonShape(data?.style)
            viewHolder.tv_tag?.setTextColor(MyCourseBean.StyleClass.getSeasonTextColor(data?.style))
        }else{
            viewHolder.tv_tag?.text = ""
            viewHolder.tv_tag?.background = null
        }
        viewHolder.tv_courseName?.text = data?.class_name
        viewHolder.tv_classNo?.text = data?.class_no

        // The campus name and room name are joined with a single space.
        viewHolder.tv_campusName?.text = "${data?.class_campus_name} ${data?.class_room_name}"

        viewHolder.tvName?.text=data?.class_teacher_name
        Glide.with(mContext).load(data?.class_teacher_img ?: "").into(viewHolder.ivHeadImage)//头像

        if ("4"==mStatus){//未开课
            viewHolder.tvClassNumber?.beGone()
        } else if ("0"==mStatus){//待上课,有日期显示日期，没日期隐藏掉
            // For example, "2018.01.14" is longer than 6, so substring(5) gives "01.14", which is
            // shown as "01-14开课". A date of 6 characters or fewer, or one with no dot after
            // position 5, leaves the view's text empty.
            val openDate = data?.class_open_date
            if (openDate.isNullOrEmpty()){//完全不显示
                viewHolder.tvClassNumber?.beGone()
            }else{ //显示日期
                viewHolder.tvClassNumber?.beVisible()
                viewHolder.tvClassNumber?.text = ""
                //2018.01.14  --》01-14开课
                if (openDate!!.length > 6) {
                    val substring = openDate.substring(5, openDate.length)
                    if (substring.isNotEmpty() && substring.contains(".")) {
                        viewHolder.tvClassNumber?.text = substring.replace(".", "-")+"开课"
                    }
                }
            }
        }else{ //其他状态显示课程总数量以及进度
            viewHolder.tvClassNumber?.beVisible()
            // For example, a cost of 3 and a total of 12 give "3/12课".
            val stringSpannable = "${data?.class_cost_num}/${data?.class_total_num}课"
            val style = SpannableString(stringSpannable)
            val foregroundColorSpan = ForegroundColorSpan(mContext?.resources?.getColor(R.color.color_11a665)!!)
            // The span covers the first class_cost_num.length characters, so only the "3" in
            // "3/12课" takes color_11a665. A null cost gives a span of length 0.
            // INCLUSIVE_EXCLUSIVE means text inserted at the start would also take the colour.
            style.setSpan(foregroundColorSpan, 0, data?.class_cost_num?.length ?: 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            viewHolder.tvClassNumber?.text = style
        }
        // A new listener is set on every bind, capturing the position and bean for that bind.
        viewHolder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // A row whose bean is null does not trigger the callback.
                if (data!=null){
                    clickCallback?.onClick(position,data)
                }
            }
        })
    }

    class MyViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var tv_tag: TextView? = null
        var tv_courseName: TextView? = null
        var tv_classNo: TextView? = null
        var tv_campusName: TextView? = null//校区
        var ivHeadImage:ImageView?=null
        var tvName:TextView?=null
        var tvClassNumber:TextView?=null
        init {
            tv_tag=itemView.findViewById(R.id.tv_tag)
            tv_courseName=itemView.findViewById(R.id.tv_courseName)
            tv_classNo=itemView.findViewById(R.id.tv_classNo)
            tv_campusName=itemView.findViewById(R.id.tv_campusName)
            ivHeadImage=itemView.findViewById(R.id.ivHeadImage)
            tvName=itemView.findViewById(R.id.tvName)
            tvClassNumber=itemView.findViewById(R.id.tvClassNumber)

        }
    }

    /**
     * Replaces any listener set before. Only one listener is held at a time.
     */
    fun setOnItemClickListener(clickCallback:OnItemClickListener){
        this.clickCallback=clickCallback
    }

    /**
     * Receives the adapter position and the bean of the tapped row.
     */
    interface OnItemClickListener{
        fun onClick(position:Int,data:MyCourseBean)
    }
}
