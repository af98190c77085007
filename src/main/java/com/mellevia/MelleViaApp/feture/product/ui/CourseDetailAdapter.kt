/*
 * Renders a course-detail screen as a RecyclerView whose rows are built from a mixed list of data
 * objects. getItemViewType maps each item's runtime class to a type constant. onCreateViewHolder
 * inflates a layout for that constant, and onBindViewHolder casts both the holder and the item
 * back to their concrete classes before passing them to the matching bind method. All rows share
 * the adapter's context, which is used for Glide, for starting screens and for the map chooser, as
 * well as the class id that the coupon row uses and the callback for the next-class button.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.CourseActivityDetailActivity
import com.mellevia.MelleViaApp.activity.CourseDetailActivity
import com.mellevia.MelleViaApp.bean.CommonDivider1
import com.mellevia.MelleViaApp.bean.CommonDivider10
import com.mellevia.MelleViaApp.bean.CourseDetailBoldTitle
import com.mellevia.MelleViaApp.bean.CourseDetailBottom
import com.mellevia.MelleViaApp.bean.CourseDetailImg
import com.mellevia.MelleViaApp.bean.CourseDetailTableTitle
import com.mellevia.MelleViaApp.bean.CourseStateColorUtil
import com.mellevia.MelleViaApp.bean.GoodCourseData
import com.mellevia.MelleViaApp.bean.HasCourseActData
import com.mellevia.MelleViaApp.bean.HasCourseCouponData
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.bean.RespCourseDetails
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.bean.TableWrapper
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.feture.coupon.ui.CouponListActivity
import com.mellevia.MelleViaApp.utils.HttpImageGetter
import com.mellevia.MelleViaApp.utils.NavigationUtils

/**
 * The list, context and class id are fixed at construction. No method here replaces or edits the
 * list, so a change in row content needs a new adapter or an outside change to the same list
 * followed by a notify call.
 */
class CourseDetailAdapter(list: List<Any?>, context: Context,classID:String):

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only by the coupon row's click handler, which passes it to the coupon list screen
     * instead of taking an id from the row's own data.
     */
    private var classID =classID;
    private val mInflater: LayoutInflater= LayoutInflater.from(context)
    /**
     * Row order on screen follows this list's order. Entries may be null, and a null entry is
     * treated like an unknown item and shown as a thin divider.
     */
    private var mDataList:List<Any?> = list;
    /**
     * Must be an Activity for the campus navigation tap to work, because goToGaode casts it to
     * one.
     */
    private val mContext: Context = context

    /**
     * Stays null until setNextCallBack runs. The click lambda in bindNextData reads this field
     * when the tap happens, not at bind time, so a callback set after binding still receives taps.
     */
    private var mNextClassCallBack: ((entity: RespCourseDetails.RespClass) -> Unit)? = null

    fun setNextCallBack(callBack: (entity: RespCourseDetails.RespClass) -> Unit) {
        mNextClassCallBack = callBack
    }

    /**
     * Both title types share CourseTitleViewHolder with different layouts. Both divider types
     * share CourseDividerHolder, and the else branch gives any unlisted type a divider too, so
     * every call returns a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var  viewHolder : RecyclerView.ViewHolder?=null
        when(viewType){
            CourseDetailAdapter.TYPE_COURSE ->
            {
                viewHolder =  CourseViewHolder(mInflater.inflate(R.layout.item_course2,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_COURSE_TABLE_TITLE ->
            {
                viewHolder =  CourseTitleViewHolder(mInflater.inflate(R.layout.item_common_title,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_COURSE_BOLD_TABLE_TITLE ->
            {
                viewHolder =  CourseTitleViewHolder(mInflater.inflate(R.layout.item_common_bold_title,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_COURSE_TABLE_CELL ->
            {
                viewHolder =  CourseTableViewHolder(mInflater.inflate(R.layout.item_course_table_layout,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_GOOD_COURSE_DATA->{
                viewHolder =  GoodCourseViewHolder(mInflater.inflate(R.layout.item_course3,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_COURSE_COUPON_DATA->{
                viewHolder =  CourseCouponViewHolder(mInflater.inflate(R.layout.item_course_counp,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_COURSE_ACT_DATA->{
                viewHolder =  CourseActViewHolder(mInflater.inflate(R.layout.item_course_act_counp,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_NEXT_COURSE->{
                viewHolder =  CourseNextViewHolder(mInflater.inflate(R.layout.item_continue_buy_course,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_COURSE_BOTTOM_DES->{
                viewHolder =  CourseBottomViewHolder(mInflater.inflate(R.layout.item_course_bottom_tip,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_COURSE_IMG_DES->{
                viewHolder =  CourseImgViewHolder(mInflater.inflate(R.layout.item_course_img_desc,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_DIVIDER1->{
                viewHolder =  CourseDividerHolder(mInflater.inflate(R.layout.item_devider1,
                        parent, false))
            }
            CourseDetailAdapter.TYPE_DIVIDER10->{
                viewHolder =  CourseDividerHolder(mInflater.inflate(R.layout.item_devider,
                        parent, false))
            }
            else->{
                //占位 divider item
                viewHolder =  CourseDividerHolder(mInflater.inflate(R.layout.item_devider,
                        parent, false))
            }
        }


        return viewHolder
    }


    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Each cast depends on the item at this position still being of the class that getItemViewType
     * saw. Both divider types have no branch here, so their rows are left exactly as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        when (holder?.itemViewType) {
            CourseDetailAdapter.TYPE_COURSE -> bindCourseData(holder as CourseViewHolder,mDataList[position] as RespCourse.RespCourseChild2)
            CourseDetailAdapter.TYPE_COURSE_TABLE_TITLE -> bindCourseTitleData(holder as CourseTitleViewHolder,mDataList[position] as CourseDetailTableTitle)
            CourseDetailAdapter.TYPE_COURSE_BOLD_TABLE_TITLE -> bindCourseTitleData(holder as CourseTitleViewHolder,mDataList[position] as CourseDetailBoldTitle)
            CourseDetailAdapter.TYPE_GOOD_COURSE_DATA -> bindGoodCourseData(holder as GoodCourseViewHolder,mDataList[position] as GoodCourseData)
            CourseDetailAdapter.TYPE_COURSE_COUPON_DATA -> bindCouponData(holder as CourseCouponViewHolder,mDataList[position] as HasCourseCouponData)
            CourseDetailAdapter.TYPE_COURSE_ACT_DATA -> bindActData(holder as CourseActViewHolder,mDataList[position] as HasCourseActData)
            CourseDetailAdapter.TYPE_COURSE_TABLE_CELL -> bindCourseTableData(holder as CourseTableViewHolder,mDataList[position] as TableWrapper)
            CourseDetailAdapter.TYPE_COURSE_IMG_DES -> bindCourseImgData(holder as CourseImgViewHolder,mDataList[position] as CourseDetailImg)
            CourseDetailAdapter.TYPE_COURSE_BOTTOM_DES -> bindCourseBottomDesc(holder as CourseBottomViewHolder,mDataList[position] as CourseDetailBottom)
            CourseDetailAdapter.TYPE_NEXT_COURSE -> bindNextData(holder as CourseNextViewHolder,mDataList[position] as RespCourseDetails.RespClass)
        }

    }

    /**
     * The tap hands this row's class to the callback. If no callback has been set, the tap does
     * nothing.
     */
    private fun bindNextData(holder: CourseNextViewHolder, data: RespCourseDetails.RespClass) {
        holder.continueBuyBtn.setOnClickListener {
            mNextClassCallBack?.invoke(data)
        }
        holder.courseNameTextView.text=data.class_name
        // Shows only the first character of the season name. When the name is null or empty the
        // text is cleared.
        if (!data.class_season_name.isNullOrEmpty()) {
            holder.seasonTextView.text = data.class_season_name?.substring(0, 1)
        } else {
            holder.seasonTextView.text = ""
        }
        // The item's style sets both the badge shape and its text colour, so the two always match.
        holder.seasonTextView.background =StyleData.getSeasonShape(data.style)
        holder.seasonTextView.setTextColor(StyleData.getSeasonTextColor(data.style))
    }

    /**
     * Fills a purchased-course card. Price and remaining count come from the item's getCost and
     * getCourseReduce methods rather than raw fields.
     */
    private fun bindCourseData(holder: CourseViewHolder, data: RespCourse.RespCourseChild2) {
        holder.tv_courseName.text=data.class_name
        holder.tv_classNo.text=data.class_no
        holder.tv_startTime.text=data.class_start_time
        // Same first-character rule as the next-class row. An empty name clears the tag
        // text.
        if (!data.class_season_name.isNullOrEmpty()) {
            holder.tv_tag.text = data.class_season_name?.substring(0, 1)
        } else {
            holder.tv_tag.text = ""
        }
        holder.tv_campusName.text=data.class_campus_name
        holder.tv_teacherName.text=data.class_teacher_name
        holder.tv_data.text=data.class_open_date+" - "+data.class_end_date
        holder.tv_price.text=data.getCost()
        // The status is turned into a string once per use, and that same string picks the label,
        // its colour and its background drawable.
        holder.tv_course_status.text=data.course_status.toString()
        holder.tv_course_status.setTextColor(CourseStateColorUtil.getTextColor(data.course_status.toString()))
        holder.tv_course_status.background= CourseStateColorUtil.getTextDrawable(data.course_status.toString())
        // Loaded through the adapter's context, so the request follows that context's lifecycle.
        Glide.with(mContext).load(data.class_teacher_img).into(holder.riv_teacherImg)
        //跳导航
        holder.areaLinearLayout.setOnClickListener {
            // Passes coordinate_y as latitude and coordinate_x as longitude, in that order. A null
            // field becomes "", and goToGaode then does nothing.
            goToGaode(data.app_campus_coordinate_y?:"",data.app_campus_coordinate_x
                    ?:"",holder.itemView,data.class_campus_name?:"")
        }
        holder.tv_tag.background=StyleData.getSeasonShape(data.style)
        holder.tv_tag.setTextColor(StyleData.getSeasonTextColor(data.style))
        // The second tag shows only when the course has a non-empty next class number. Both
        // branches set visibility so a recycled holder never keeps the previous row's state.
        if (data.next_class_no.isNullOrEmpty()){
            holder.tv_tag2.beGone()
        }else{
            holder.tv_tag2.beVisible()
        }
        holder.residueTextView.text = data.getCourseReduce()

    }

    /**
     * Parses both strings as doubles and returns quietly if either fails. For example, "31.2" with
     * "" stops at the second parse. Otherwise it opens the map chooser anchored to the row's view
     * and labelled with the campus name.
     */
    private fun goToGaode(
        lat: String,
        lon: String,
        itemView: View,
        area: String
    ) {
        val latValue = lat.toDoubleOrNull() ?: return
        val lonValue = lon.toDoubleOrNull() ?: return
        NavigationUtils.showChooseMap(mContext as Activity, itemView, LatLng(latValue,lonValue), area)
    }

    /**
     * Returns false at once for a null or empty package name. Otherwise it reports whether the
     * package manager knows the package, and a NameNotFoundException becomes false.
     */
    private fun checkApkExist(context: Context, packageName: String?): Boolean {
        if (packageName == null || "" == packageName)
            return false
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    /**
     * 课程标题
     */
    private fun bindCourseTitleData(holder: CourseTitleViewHolder, data: CourseDetailTableTitle) {
        holder.titleTextView.text = data.title
    }

    /**
     * The overload is chosen at compile time from the cast in onBindViewHolder. Both overloads set
     * the same title view.
     */
    private fun bindCourseTitleData(holder: CourseTitleViewHolder, data: CourseDetailBoldTitle) {
        holder.titleTextView.text = data.title
    }

    /**
     * 推荐课程数据
     */
    private fun bindGoodCourseData(holder: GoodCourseViewHolder, data: GoodCourseData) {
        // Fills a recommended-course card with the same layout of fields as bindCourseData, but it
        // reads the cost field directly and opens the course detail screen on tap instead of
        // offering navigation.
        holder.tv_courseName.text=data.class_name
        holder.tv_classNo.text=data.class_no

        holder.tv_startTime.text=data.class_start_time
        // Same first-character rule. With an empty name, the tag text is
        // cleared.
        if (!data.class_season_name.isNullOrEmpty()) {
            holder.tv_tag.text = data.class_season_name?.substring(0, 1)
        } else {
            holder.tv_tag.text = ""
        }
        holder.tv_campusName.text=data.class_campus_name
        // A null teacher name shows a fixed fallback label instead of blank text.
        holder.tv_teacherName.text=data.class_teacher_name?:"总部特派"
        holder.tv_data.text=data.class_open_date+" - "+data.class_end_date
        holder.tv_price.text=data.cost
        holder.tv_course_status.text=data.course_status.toString()
        holder.tv_course_status.setTextColor(CourseStateColorUtil.getTextColor(data.course_status.toString()))
        holder.tv_course_status.background= CourseStateColorUtil.getTextDrawable(data.course_status.toString())
        Glide.with(mContext).load(data.class_teacher_img).into(holder.riv_teacherImg)
        //跳导航到详情
        holder.itemView.setOnClickListener {
            // A null class id is passed as an empty string, so the detail screen always receives a
            // non-null id.
            CourseDetailActivity.startCourseDetailActivity(mContext,data.class_id?:"")
        }
        holder.tv_tag.background=StyleData.getSeasonShape(data.style)
        holder.tv_tag.setTextColor(StyleData.getSeasonTextColor(data.style))
        if (data.next_class_no.isNullOrEmpty()){
            holder.tv_tag2.beGone()
        }else{
            holder.tv_tag2.beVisible()
        }
    }

    /**
     * 优惠券
     */
    private fun bindCouponData(holder: CourseCouponViewHolder, data: HasCourseCouponData) {
        holder.describeTextView.text = data.describe
        //跳转到优惠券列表
        holder.itemView.setOnClickListener {
            // The title argument is a fixed label, and the id is the adapter's classID.
            CouponListActivity.startCouponListActivity(mContext ,classID,"优惠券")
        }
    }

    /**
     * 活动
     */
    private fun bindActData(holder: CourseActViewHolder, data: HasCourseActData) {
        // toString keeps a null description from failing here, but the intent below passes the raw
        // value.
        holder.describeTextView.text = data.describe.toString()
        //跳转到活动详情界面
        holder.itemView.setOnClickListener {
            // The detail screen gets the note as "data" and the description as "name". A new
            // intent is built on every tap.
            val intent = Intent(mContext, CourseActivityDetailActivity::class.java)
            intent.putExtra("data", data.note)
            intent.putExtra("name", data.describe)
            mContext.startActivity(intent)
        }
    }

    /**
     * 课程表具
     */
    private fun bindCourseTableData(holder: CourseTableViewHolder, data: TableWrapper) {
        // Hands the wrapper's tables to the custom table layout, which does its own row rendering.
        holder.tableLayout.bindDataList(data.tables)
    }

    /**
     * 图文描述
     */
    private fun bindCourseImgData(holder: CourseImgViewHolder, data: CourseDetailImg) {
        // The field named imgUrl holds the rich-text content given to setHtml below. It is logged
        // at error level on every bind.
        Log.e("富文本",data.imgUrl)
        // A new image getter is tied to this holder's view on each bind, so images load for the
        // current content.
        val imageGetter = HttpImageGetter(holder.describeWebView)
        imageGetter.enableCompressImage(true, 100)
        holder.describeWebView.setHtml(data.imgUrl,imageGetter)

    }

    /**
     * 底部提示数据
     */
    private fun bindCourseBottomDesc(holder: CourseBottomViewHolder, data: CourseDetailBottom) {
        holder.courseBottomTextView.text = data.tip
    }

    /**
     * Returns the first matching class branch. A null entry, or a class not listed here, falls
     * through to TYPE_DIVIDER1.
     */
    override fun getItemViewType(position: Int): Int {
        val item:Any?=mDataList[position]
        when (item) {
            is RespCourse.RespCourseChild2 -> return TYPE_COURSE
            is GoodCourseData -> return TYPE_GOOD_COURSE_DATA
            is TableWrapper -> return TYPE_COURSE_TABLE_CELL
            is CourseDetailTableTitle -> return TYPE_COURSE_TABLE_TITLE
            is CourseDetailBoldTitle -> return TYPE_COURSE_BOLD_TABLE_TITLE
            is HasCourseCouponData -> return TYPE_COURSE_COUPON_DATA
            is HasCourseActData -> return TYPE_COURSE_ACT_DATA
            is CommonDivider10 -> return TYPE_DIVIDER10
            is CommonDivider1 -> return TYPE_DIVIDER1
            is CourseDetailImg -> return TYPE_COURSE_IMG_DES
            is CourseDetailBottom -> return TYPE_COURSE_BOTTOM_DES
            is RespCourseDetails.RespClass -> return TYPE_NEXT_COURSE
        }
        return TYPE_DIVIDER1
    }

    /**
     * The values only need to be distinct, because RecyclerView uses them as keys for view types
     * and holder recycling. Their numeric order has no meaning.
     */
    companion object {

        // 类型
        const val TYPE_NEXT_COURSE=8
        const val TYPE_COURSE = 0//课程详情
        const val TYPE_COURSE_TABLE_TITLE = 1//列表头部类型
        const val TYPE_COURSE_BOLD_TABLE_TITLE = 10//课程表粗体标题
        const val TYPE_COURSE_TABLE_CELL = 2//列表其余内容类型
        const val TYPE_GOOD_COURSE_DATA=3//推荐课程item类型
        const val TYPE_COURSE_COUPON_DATA=4//优惠券item类型
        const val TYPE_COURSE_ACT_DATA=5//活动item类型
        const val TYPE_COURSE_IMG_DES=7//图文描述item类型
        const val TYPE_COURSE_BOTTOM_DES=6//底部提示item类型
        /**
         * Inflates item_devider, while TYPE_DIVIDER1 inflates item_devider1. Unknown view types in
         * onCreateViewHolder also get item_devider.
         */
        const val TYPE_DIVIDER10=110//分隔空白item类型
        const val TYPE_DIVIDER1=101//分隔空白item类型
    }
}
