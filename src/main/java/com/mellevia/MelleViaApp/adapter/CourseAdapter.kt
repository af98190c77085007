/*
 * Binds featured course entries. Each row shows text fields, a one-character season badge styled
 * by StyleData and a next-stage tag. It also shows a price with a smaller currency sign and a
 * sign-up status label colored by CourseStateColorUtil. Tapping the course block opens
 * CourseDetailActivity with the class id, or an empty string when the id is null.
 */
package com.mellevia.MelleViaApp.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.CourseDetailActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.CourseStateColorUtil
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible


/**
 * 精品课程的Adapter
 */
class CourseAdapter : BaseRecyclerAdapter<RespCourse.RespCourseChild> {


    constructor(layoutId: Int, context: Context) : super(layoutId){
        this.context = context
    }

    /**
     * Set by both constructors. The click handler requires it to be non-null.
     */
    private var context : Context?=null      //上下文

    constructor(collection: Collection<RespCourse.RespCourseChild>, layoutId: Int, context: Context) : super(collection, layoutId){
        this.context = context
    }

    override fun onBindViewHolder(holder: SmartViewHolder, model: RespCourse.RespCourseChild, position: Int) {
        holder!!.text(R.id.tv_courseName,model!!.appClassHotName)
        holder!!.text(R.id.tv_classNo,model!!.appClassHotClassNo)
        holder!!.text(R.id.tv_startTime,model!!.appClassHotStartTime)

        // Only the first character of the season name is shown. When the name is null or empty,
        // the view is cleared.
        if (!model.appClassHotSeasonName.isNullOrEmpty()){
            holder!!.text(R.id.tv_season,model!!.appClassHotSeasonName!!.substring(0,1))
        }else{
            holder!!.text(R.id.tv_season,"")
        }

        //季节背景色
        val tv_season =   holder!!.findViewById(R.id.tv_season) as TextView
        // Without a style, the badge keeps whatever background and text color the holder already
        // had.
        if (model.style!=null){
            tv_season!!.background=StyleData.getSeasonShape(model.style!!)
            tv_season!!.setTextColor(StyleData.getSeasonTextColor(model.style!!))
        }


        //是否有下个阶段
        val tv_tag2 =   holder!!.findViewById(R.id.tv_tag2) as TextView
        // Only the exact string "0" hides the next-stage tag; any other value shows it.
        if (model.appClassHasNext.equals("0")){
            tv_tag2!!.beGone()
        }else{
            tv_tag2!!.beVisible()
        }

        holder!!.text(R.id.tv_campus,model!!.appClassHotCampusName)
        holder!!.text(R.id.tv_teacher,model!!.appClassHotTeacherName)
        // Open and end dates are joined with a hyphen. For example, 03.01 and 06.30 give
        // "03.01-06.30".
        holder!!.text(R.id.tv_data,model!!.appClassHotOpenDate+"-"+model!!.appClassHotEndDate)

        //金额设置
        val money = SpannableString("¥ ${model.appClassHotCost}")
        // The span covers index 0 to 1, which is the ¥ sign only, and shrinks it to 70% of the
        // text size. For a cost of 199 the text is "¥ 199", and only its first character is
        // scaled.
        money.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)// 设置¥符号的字号大小
        holder!!.text(R.id.tv_price,money)


        /**
         * 课程点击事件
         */
        holder!!.findViewById(R.id.ll_course)!!.setOnClickListener {
            CourseDetailActivity.startCourseDetailActivity(context!!, model.appClassHotClassId.orEmpty())
        }

        val tv_course_status=   holder!!.findViewById(R.id.tv_course_status) as TextView
        // The status is turned into one string, and that same string picks the text color and the
        // background. This keeps the label text, color and background in step.
        tv_course_status?.setText("${model?.appClassHotSignStatus}")
        tv_course_status?.setTextColor(CourseStateColorUtil.getTextColor("${model?.appClassHotSignStatus}"))
        tv_course_status?.setBackground(CourseStateColorUtil.getTextDrawable("${model?.appClassHotSignStatus}"))

    }
}
