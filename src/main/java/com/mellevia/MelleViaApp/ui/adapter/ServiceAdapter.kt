/*
 * Feeds one vertical RecyclerView with a mixed list of unrelated row objects. getItemViewType
 * picks a view type from each element's runtime class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the element back to that class for one bind method. Taps are
 * not handled here; they are forwarded through OnPositionClick with a numeric action code. One row
 * type embeds a horizontal LifeRecyclerAdapter whose countdown labels are refreshed by a handler
 * that reposts itself every 1000 ms and drops items whose last countdown has ended.
 * setClickCallBack must be called for taps to reach anyone, and the context must be an Activity
 * when that countdown row is bound.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.CourseStateColorUtil
import com.mellevia.MelleViaApp.bean.MyCourseBean
import com.mellevia.MelleViaApp.bean.RespCat
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.bean.RespCourse.RespCourseChild2
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.bean.servicebean.ContinueClassHorizontal
import com.mellevia.MelleViaApp.bean.servicebean.ContinueClassHorizontal.ContinueClassItems
import com.mellevia.MelleViaApp.bean.servicebean.CourseHeadClass
import com.mellevia.MelleViaApp.bean.servicebean.MyCourseitem
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.ui.activity.ContinueClassSingUpActivity
import com.mellevia.MelleViaApp.ui.activity.teacher.TeacherActivity
import com.mellevia.MelleViaApp.ui.fragment.service_fragment.datas_bean.ServiceDatas.CourseEmpty
import com.mellevia.MelleViaApp.ui.fragment.service_fragment.datas_bean.ServiceDatas.CourseFilterHead
import com.mellevia.MelleViaApp.ui.fragment.service_fragment.datas_bean.ServiceDatas.CourseHeadEmpty
import com.mellevia.MelleViaApp.ui.fragment.service_fragment.datas_bean.ServiceDatas.CourseMore
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.TimeUtils
import com.mellevia.MelleViaApp.widgets.GravitySnapHelper
import com.mellevia.MelleViaApp.widgets.ImageView.RoundedImageView
import com.mellevia.MelleViaApp.widgets.LCardView
import com.mellevia.MelleViaApp.widgets.MyHandler
import com.mellevia.MelleViaApp.widgets.RatingBarView
import com.mellevia.MelleViaApp.widgets.glide.GlideRoundTransform
import com.umeng.analytics.MobclickAgent

import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * mData is kept by reference, not copied, and every count, type and bind call reads it by
 * position. After changing the list, the caller must call a notify method.
 */
class ServiceAdapter(context: Context, mData: List<Any?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
   /**
    * View type ids for both this adapter and LifeRecyclerAdapter. The values are distinct but not
    * contiguous, and only equality matters because they are compared in when branches.
    */
   object ItemViewType {
      const val TYPE_HEAD_CARD: Int = 0
      const val TYPE_HEAD_EMPTY: Int = 7
      const val TYPE_CONTINUE_MORE_CARD: Int = 2
      const val TYPE_THREE: Int = 3
      const val TYPE_MYCOURSE_MORE: Int = 4
      const val TYPE_MYCOURSE_ITEM: Int = 5
      const val TYPE_NO_COURSE: Int = 6
      const val TYPE_ALL_CURRICULUM: Int = 8
      const val TYPE_LEFT_ONE: Int = 9
      const val TYPE_LEFT_TWO: Int = 10
      const val TYPE_LEFT_MORE: Int = 11
      const val TYPE_COURSE_FILTER_HEAD: Int = 12
      const val TYPE_SEARCH_ITEM: Int = 13
   }

   /**
    * The single outlet for taps. Every call in this class passes 0 as position. type is an action
    * code: 1 head card, 2 all-curriculum, 3 to 5 the three buttons, 6 more courses, 7 a course
    * item, 8 to 11 the filter bar, 12 a search result. data is the bound item, a list element, the
    * whole list or an id string, depending on that code.
    */
   interface OnPositionClick {
      fun click(position: Int, data: Any?, type: Int)
   }

   /**
    * Views of the current-lesson head card. Each field is looked up once when the holder is
    * created and is null if the layout lacks that id.
    */
   class ServiceHeadCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var rlAllCurruculum: RelativeLayout? = itemView.findViewById(R.id.rlAllCurruculum)
      var tvTimeFewClass: TextView? = itemView.findViewById(R.id.tvTimeFewClass)
      var tvTime: TextView? = itemView.findViewById(R.id.tvTime)
      var tvFewClass: TextView? = itemView.findViewById(R.id.tvFewClass)
      var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName)
      var tvAddress: TextView? = itemView.findViewById(R.id.tvAddress)
      var cv_person: LCardView? = itemView.findViewById(R.id.cv_person)
   }

   class ServiceHeadCardEmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var rlAllCurruculum: RelativeLayout? = itemView.findViewById(R.id.rlAllCurruculum)
   }

   class ServiceRenewalMoreClassHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var rv_left: RecyclerView? = itemView.findViewById(R.id.rv_life)
   }

   /**
    * Three category buttons, each an image and name pair with its own tap area. llSearchClass
    * serves the first element, llQualityClass the second and llSearchNumberClass the third.
    */
   class ServiceThreeImageButtonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var llSearchNumberClass: LinearLayout? = itemView.findViewById(R.id.llSearchNumberClass)
      var llSearchClass: LinearLayout? = itemView.findViewById(R.id.llSearchClass)
      var llQualityClass: LinearLayout? = itemView.findViewById(R.id.llQualityClass)
      var ivImageFirst: ImageView? = itemView.findViewById(R.id.ivImageFirst)
      var ivImageTwo: ImageView? = itemView.findViewById(R.id.ivImageTwo)
      var ivImageThree: ImageView? = itemView.findViewById(R.id.ivImageThree)
      var tvNameFirst: TextView? = itemView.findViewById(R.id.tvNameFirst)
      var tvNameTwo: TextView? = itemView.findViewById(R.id.tvNameTwo)
      var tvNameThree: TextView? = itemView.findViewById(R.id.tvNameThree)
   }

   class MyCourseMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var tvCourseAll: TextView? = itemView.findViewById(R.id.tvCourseAll)
   }



   /**
    * Views of a row in the user's course list. tvClassNumber shows either the start date or the
    * lesson progress, depending on the class status.
    */
   class MyCourseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var tv_tag: TextView? = itemView.findViewById(R.id.tv_tag)
      var tv_classNo: TextView? = itemView.findViewById(R.id.tv_classNo)
      var tv_campusName: TextView? = itemView.findViewById(R.id.tv_campusName)
      var ivHeadImage: ImageView? = itemView.findViewById(R.id.ivHeadImage)
      var tvName: TextView? = itemView.findViewById(R.id.tvName)
      var tvClassNumber: TextView? = itemView.findViewById(R.id.tvClassNumber)
      var tv_courseName: TextView? = itemView.findViewById(R.id.tv_courseName)
   }

   class MyCourseNoneHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var rlAllCurruculum: RelativeLayout? = itemView.findViewById(R.id.rlAllCurruculum)
   }

   /**
    * Filter bar with three dropdown sections (subject, season, campus) and a separate filter
    * button.
    */
   class SearchFilterHeadTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var ll_subject: LinearLayout? = itemView.findViewById(R.id.ll_subject)
      var tv_subject: TextView? = itemView.findViewById(R.id.tv_subject)
      var ll_season: LinearLayout? = itemView.findViewById(R.id.ll_season)
      var tv_season: TextView? = itemView.findViewById(R.id.tv_season)
      var ll_campus: LinearLayout? = itemView.findViewById(R.id.ll_campus)
      var tv_campus: TextView? = itemView.findViewById(R.id.tv_campus)
      var ll_filtrate: LinearLayout? = itemView.findViewById(R.id.ll_filtrate)
   }

   /**
    * Views of a search result row, including the teacher's rating bar and rounded photo.
    */
   class SearchItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var tv_tag: TextView? = itemView.findViewById(R.id.tv_tag)
      var tv_tag2: TextView? = itemView.findViewById(R.id.tv_tag2)
      var tv_classNo: TextView? = itemView.findViewById(R.id.tv_classNo)
      var tv_startTime: TextView? = itemView.findViewById(R.id.tv_startTime)
      var tv_campusName: TextView? = itemView.findViewById(R.id.tv_campusName)
      var tv_data: TextView? = itemView.findViewById(R.id.tv_data)
      var tv_course_status: TextView? = itemView.findViewById(R.id.tv_course_status)
      var tv_teacherName: TextView? = itemView.findViewById(R.id.tv_teacherName)
      var tv_teacher_score: TextView? = itemView.findViewById(R.id.tv_teacher_score)
      var rb_teacher_rating: RatingBarView? = itemView.findViewById(R.id.rb_teacher_rating)
      var riv_teacherImg: RoundedImageView? = itemView.findViewById(R.id.riv_teacherImg)
      var tv_courseName: TextView? = itemView.findViewById(R.id.tv_courseName)
      var tv_price: TextView? = itemView.findViewById(R.id.tv_price)
      var ll_course: LinearLayout? = itemView.findViewById(R.id.ll_course)
   }

   /**
    * Horizontal adapter for the items of one ContinueClassHorizontal. All rows share one view type
    * decided by the list size, so one item fills the width, two sit side by side, and three or
    * more scroll. Countdown text is computed at bind time from the time strings plus each item's
    * currentDown tick count, which startTime advances once a second.
    */
   class LifeRecyclerAdapter(context: Context, datas: ContinueClassHorizontal, recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      private var rv: RecyclerView? = null
      private var leftDatas: ArrayList<ContinueClassItems>? = null
      private var mInflater: LayoutInflater? = null
      private var mContext: Context? = null
      var mStartBoolean: Boolean = false
      /**
       * Parsed stamps from the most recently bound item: time1 from systime, time2 from
       * stage1Stime, time3 from stage3Stime. Because they are fields, every bind method overwrites
       * the same three values.
       */
      private var time1: Long? = null
      private var time2: Long? = null
      private var time3: Long? = null
      private lateinit var runnable: Runnable

      init {
         mStartBoolean = true
         mContext = context
         rv = recyclerView
         // This is a cast, not a copy, so leftDatas is the same list object as datas.wpList, and
         // removals made by startTime change that list too. A null wpList leaves the adapter with
         // zero rows.
         leftDatas = datas.wpList as ArrayList<ContinueClassItems>?
         mInflater = LayoutInflater.from(context)
      }

      /**
       * The else branch covers TYPE_LEFT_MORE, the only other value getItemViewType returns.
       */
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         val itemView: View
         when (viewType) {
            ServiceAdapter.ItemViewType.TYPE_LEFT_ONE -> {
               itemView = mInflater!!.inflate(R.layout.item_continue_service, parent, false)
               return ItemOneHolder(itemView)
            }

            ServiceAdapter.ItemViewType.TYPE_LEFT_TWO -> {
               itemView = mInflater!!.inflate(R.layout.item_continue_service_two, parent, false)
               return ItemTwoHolder(itemView)
            }

            else -> {
               itemView = mInflater!!.inflate(R.layout.item_continue_service_more, parent, false)
               return ItemMoreHolder(itemView)
            }
         }
      }

      override fun getItemCount(): Int {
         return if (leftDatas != null) leftDatas!!.size else 0
      }

      /**
       * bean is read once here and captured by the click listener, so a tap opens the item bound
       * at that moment. The listener is replaced on every bind of the holder.
       */
      override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
         val bean = leftDatas?.get(position)
         when (getItemViewType(position)) {
            ServiceAdapter.ItemViewType.TYPE_LEFT_ONE -> this.bindOneData(holder as ServiceAdapter.LifeRecyclerAdapter.ItemOneHolder, bean)
            ServiceAdapter.ItemViewType.TYPE_LEFT_TWO -> this.bindTwoData(position, holder as ServiceAdapter.LifeRecyclerAdapter.ItemTwoHolder, bean)
            else -> this.bindMoreData(position, holder as ServiceAdapter.LifeRecyclerAdapter.ItemMoreHolder, bean)
         }

         // Logs analytics event "16", then opens ContinueClassSingUpActivity with the item id. The
         // first-stage start time falls back to "0" and the title to an empty string when absent.
         holder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
               MobclickAgent.onEvent(this@LifeRecyclerAdapter.mContext, "16")
               val intent = Intent(this@LifeRecyclerAdapter.mContext, ContinueClassSingUpActivity::class.java)
               intent.putExtra(ContinueClassSingUpActivity.WP_ID, bean?.id)
               intent.putExtra(ContinueClassSingUpActivity.PERIOD1STIME, if((bean?.stage1Stime != null)) (bean?.stage1Stime) else ("0"))
               intent.putExtra(ContinueClassSingUpActivity.TITLE_NAME, if((bean?.title != null)) (bean?.title) else (""))
               this@LifeRecyclerAdapter.mContext?.startActivity(intent)
            }
         }) //点击 续保班跳转报名界面
      }

      /**
       * Depends only on the list size, never on position. Size 1 gives TYPE_LEFT_ONE, size 2 gives
       * TYPE_LEFT_TWO, and 0 or 3 and more give TYPE_LEFT_MORE. When startTime removes items, the
       * size can drop from 3 to 2, and notifyDataSetChanged then rebuilds the rows with the
       * two-card layout.
       */
      override fun getItemViewType(position: Int): Int {
         if (leftDatas == null) {
            return ServiceAdapter.ItemViewType.TYPE_LEFT_MORE
         } else if (leftDatas!!.size == 1) {
            return ServiceAdapter.ItemViewType.TYPE_LEFT_ONE
         } else if (leftDatas!!.size == 2) {
            return ServiceAdapter.ItemViewType.TYPE_LEFT_TWO
         } else {
            return ServiceAdapter.ItemViewType.TYPE_LEFT_MORE
         }
      }

      /**
       * Binds one card of the scrolling list: a background image, center-cropped then rounded, the
       * countdown badge image, style colors, the name and the countdown text. style.countdown_font
       * and style.font must hold strings that Color.parseColor accepts, because it throws
       * otherwise.
       */
      private fun bindMoreData(position: Int, holder: ServiceAdapter.LifeRecyclerAdapter.ItemMoreHolder, data: ContinueClassItems?) {
         Glide.with(mContext).load(data?.style?.img)
                 .error(R.drawable.icon_winterholiday_continue_class)
                 .placeholder(R.drawable.icon_winterholiday_continue_class).transform(CenterCrop(mContext), GlideRoundTransform(mContext, 6)).into(holder.ivBackground)
         // The badge image arrives asynchronously and becomes the TextView background only when
         // loading succeeds. No error or placeholder image is set for it.
         Glide.with(mContext).load(data?.style?.countdown_img)
                 .asBitmap()
                 .into<SimpleTarget<Bitmap>>(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                       holder.tvCountDown?.setBackgroundDrawable(BitmapDrawable(resource))
                    }
                 })
         holder.tvCountDown?.setTextColor(Color.parseColor(data?.style?.countdown_font))
         holder.tvClassName?.setTextColor(Color.parseColor(data?.style?.font))

         holder.tvClassName?.text = if(data?.name != null) data?.name else ""


         // Each time string becomes a stamp through TimeUtils.dateToStamp, whose result must be
         // non-null and numeric for parseLong. A blank field leaves that stamp null.
         time1 = null; time2 = null; time3 = null
         if (!data?.systime.isNullOrEmpty()) {
            time1 = data?.systime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (!data?.stage1Stime.isNullOrEmpty()) {
            time2 = data?.stage1Stime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (!data?.stage3Stime.isNullOrEmpty()) {
            time3 = data?.stage3Stime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         // While stage one is still ahead of the server time, the badge counts down to it with the
         // 开始 suffix. Otherwise, if stage three is ahead, it counts down to that with the 结束
         // suffix. Example: stamps 100, 160 and 400 give 60 for the first branch. Once systime
         // equals stage1Stime, 160 > 160 fails and the second branch uses 400 − 160 = 240.
         if (time1 != null && time1!! > 0 && time2 != null && time2!! > 0 && (time2!! > time1!!)) {//第一阶段开始时间
            var unFinished1 = data?.getCountDownTime(data.currentDown, time2!! - time1!!)
            // An empty result means the first countdown has run out, so systime moves to the stage
            // one start. The next bind then falls through to the stage three countdown, and no
            // text is set here.
            if (unFinished1.isNullOrEmpty()) {
               data?.systime = data?.stage1Stime.toString()

            } else {
               holder.tvCountDown?.text = data?.getCountDownTime(data.currentDown, time2!! - time1!!,"开始")
            }
         } else if (time1 != null && time1!! > 0 && time3 != null && time3!! > 0 && (time3!! - time1!!) > 0) {
            holder.tvCountDown?.text = data?.getCountDownTime(data.currentDown, time3!! - time1!!, "结束")
         }
         // view_last is shown only under the final card, for example at position 4 when there are
         // 5 items.
         if (position == leftDatas?.size!! - 1) {
            holder.view_last?.beVisible()
         } else {
            holder.view_last?.beGone()
         }
      }

      /**
       * Sets the same content as bindMoreData, but sizes each card to half the usable width and
       * gives the two cards mirrored margins so they fill the row.
       */
      private fun bindTwoData(position: Int, holder: ServiceAdapter.LifeRecyclerAdapter.ItemTwoHolder, data: ContinueClassItems?) {
         Glide.with(mContext).load(data?.style?.img)
                 .error(R.drawable.icon_winterholiday_continue_class)
                 .placeholder(R.drawable.icon_winterholiday_continue_class).transform(CenterCrop(mContext), GlideRoundTransform(mContext, 6)).into(holder.ivBackground)
         Glide.with(mContext).load(data?.style?.countdown_img)
                 .asBitmap()
                 .into<SimpleTarget<Bitmap>>(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                       holder.tvCountDown?.setBackgroundDrawable(BitmapDrawable(resource))
                    }
                 })
         holder.tvCountDown?.setTextColor(Color.parseColor(data?.style?.countdown_font))
         holder.tvClassName?.setTextColor(Color.parseColor(data?.style?.font))
         val layoutParamters = holder.tvClassName?.layoutParams as? RelativeLayout.LayoutParams
         // The name width is half of the screen minus 34 dp, less a further 17 dp. Example: with a
         // 1080 px screen where dp2px(34f) gives 102 and dp2px(17f) gives 51, the width is (1080 −
         // 102) / 2 − 51 = 438 px.
         layoutParamters?.width = (UIUtil.getScreenWidth(mContext) - DensityUtils.dp2px(34f)) / 2 - DensityUtils.dp2px(17f)
         holder.tvClassName?.layoutParams = layoutParamters
         holder.tvClassName?.text = if(data?.name != null) data?.name else ""

         time1 = null; time2 = null; time3 = null
         if (!data?.systime.isNullOrEmpty()) {
            time1 = data?.systime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (!data?.stage1Stime.isNullOrEmpty()) {
            time2 = data?.stage1Stime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (!data?.stage3Stime.isNullOrEmpty()) {
            time3 = data?.stage3Stime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (time1 != null && time1!! > 0 && time2 != null && time2!! > 0 && (time2!! > time1!!)) {//第一阶段开始时间
            var unFinished1 = data?.getCountDownTime(data.currentDown, time2!! - time1!!)
            // Unlike bindMoreData, an exhausted first countdown only skips setting the text here.
            // Moving systime forward is left to startTime.
            if (!unFinished1.isNullOrEmpty()) {
               holder.tvCountDown?.text = data?.getCountDownTime(data.currentDown, time2!! - time1!!, "开始")
            }
         } else if (time1 != null && time1!! > 0 && time3 != null && time3!! > 0 && (time3!! - time1!!) > 0) {
            Log.e("info", "倒计时设置数据")
            holder.tvCountDown?.text = data?.getCountDownTime(data.currentDown, time3!! - time1!!, "结束")
         }
         // The first card gets 12 dp on the left and 5 dp on the right, the second 5 dp and 12 dp.
         // Together 12 + 5 + 5 + 12 = 34 dp, the amount subtracted before halving the screen
         // width, so both cards fit side by side exactly.
         if (position == 0) {
            val layoutParams1 = holder.ivBackground?.layoutParams as? RelativeLayout.LayoutParams
            layoutParams1?.leftMargin = DensityUtils.dp2px(12f)
            layoutParams1?.rightMargin = DensityUtils.dp2px(5f)
            layoutParams1?.width = (UIUtil.getScreenWidth(mContext) - DensityUtils.dp2px(34f)) / 2
            holder.ivBackground?.layoutParams = layoutParams1
            // The badge's left margin matches its card's left margin, so it sits on the card's
            // left edge, and its height is reset to wrap its content. This cast is non-null, so
            // the layout must place tvCountDown inside a RelativeLayout.
            val layoutParams = holder.tvCountDown?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dp2px(12f)
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            holder.tvCountDown?.layoutParams = layoutParams
         } else {
            val layoutParams1 = holder.ivBackground?.layoutParams as RelativeLayout.LayoutParams
            layoutParams1.leftMargin = DensityUtils.dp2px(5f)
            layoutParams1.rightMargin = DensityUtils.dp2px(12f)
            layoutParams1.width = (UIUtil.getScreenWidth(mContext) - DensityUtils.dp2px(34f)) / 2
            holder.ivBackground?.layoutParams = layoutParams1
            val layoutParams = holder.tvCountDown?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dp2px(5f)
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            holder.tvCountDown?.layoutParams = layoutParams
         }
      }

      /**
       * Binds a single full-width card with no size or margin changes. Otherwise it runs the same
       * image, color and countdown steps as the two-card binding.
       */
      private fun bindOneData(holder: ServiceAdapter.LifeRecyclerAdapter.ItemOneHolder, data: ContinueClassItems?) {
         Glide.with(mContext).load(data?.style?.img)
                 .error(R.drawable.icon_winterholiday_continue_class)
                 .placeholder(R.drawable.icon_winterholiday_continue_class).transform(CenterCrop(mContext), GlideRoundTransform(mContext, 6)).into(holder.ivBackground)

         Glide.with(mContext).load(data?.style?.countdown_img)
                 .asBitmap()
                 .into<SimpleTarget<Bitmap>>(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                       holder.tvCountDown?.setBackgroundDrawable(BitmapDrawable(resource))
                    }
                 })
         holder.tvCountDown?.setTextColor(Color.parseColor(data?.style?.countdown_font))
         holder.tvClassName?.setTextColor(Color.parseColor(data?.style?.font))

        holder.tvClassName?.text = if(data?.name != null) data?.name else ""

         time1 = null; time2 = null; time3 = null
         if (!data?.systime.isNullOrEmpty()) {
            time1 = data?.systime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (!data?.stage1Stime.isNullOrEmpty()) {
            time2 = data?.stage1Stime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (!data?.stage3Stime.isNullOrEmpty()) {
            time3 = data?.stage3Stime?.let { java.lang.Long.parseLong(TimeUtils.dateToStamp(it)!!) }
         }
         if (time1 != null && time1!! > 0 && time2 != null && time2!! > 0 && (time2!! > time1!!)) {//第一阶段开始时间
            var unFinished1 = data?.getCountDownTime(data.currentDown, time2!! - time1!!)
            if (!unFinished1.isNullOrEmpty()) {
               holder.tvCountDown?.text = data?.getCountDownTime(data.currentDown, time2!! - time1!!, "开始")
            }
         } else if (time1 != null && time1!! > 0 && time3 != null && time3!! > 0 && (time3!! - time1!!) > 0) {
            holder.tvCountDown?.text = data?.getCountDownTime(data.currentDown, time3!! - time1!!, "结束")
         }
      }


      /**
       * Starts the once-a-second tick. Each run advances every item's currentDown and recomputes
       * its countdown from the raw time strings. When a countdown expires, the run either moves
       * systime to the stage one start, resetting currentDown to 0, or queues the item for removal
       * once the stage three countdown is over. The run then reposts itself while items remain and
       * calls notifyDataSetChanged so visible cards redraw with the new counts.
       */
      fun startTime(handler: MyHandler) {
         runnable = object : Runnable {
            override fun run() {
               // Removals are collected here and applied after the loop, because removing from
               // leftDatas while iterating over it would make the iterator throw.
               val deleteItem = ArrayList<ContinueClassItems>()
               for (items in leftDatas.orEmpty()) {
                  // The increment comes before any checks, so every item advances one tick per
                  // run, including items whose time fields are blank.
                  items.currentDown += 1
                  if (items is ContinueClassItems) {
                     if (!items.systime.isNullOrEmpty()) {
                        if (java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!) > 0) {
                           if (!items.stage1Stime.isNullOrEmpty()) {
                              // Runs the same stage tests as the bind methods, but on stamps
                              // parsed fresh from the strings on each tick rather than on the
                              // shared time fields.
                              if (java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage1Stime!!)!!) > 0 && java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage1Stime!!)!!) > java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!)) {//第一阶段开始时间
                                 val unFinished1 = items.getCountDownTime(items.currentDown, java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage1Stime!!)!!) - java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!))
                                 if (unFinished1.isNullOrEmpty()) {
                                    // Resetting currentDown to 0 while moving systime to
                                    // stage1Stime restarts the tick count from the new reference
                                    // time. The stage three countdown therefore starts with its
                                    // full span, stage3 minus stage1.
                                    items.currentDown = 0
                                    items.systime = items.stage1Stime!!
                                 }
                              } else if (!items.stage3Stime.isNullOrEmpty()) {
                                 if (java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage3Stime!!)!!) > 0 && !items.systime.isNullOrEmpty() && java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!) > 0 && java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage3Stime!!)!!) > java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!)) {
                                    val unFinished = items.getCountDownTime(items.currentDown, java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage3Stime!!)!!) - java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!))
                                    if (unFinished.isNullOrEmpty()) {
                                       // An item whose stage three countdown has run out is
                                       // dropped from the list on this tick.
                                       deleteItem.add(items)
                                    }
                                 }
                              }
                           } else if (!items.stage3Stime.isNullOrEmpty()) {
                              if (java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage3Stime!!)!!) > 0 && !items.systime.isNullOrEmpty() && java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!) > 0 && java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage3Stime!!)!!) > java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!)) {
                                 val unFinished = items.getCountDownTime(items.currentDown, java.lang.Long.parseLong(TimeUtils.dateToStamp(items.stage3Stime!!)!!) - java.lang.Long.parseLong(TimeUtils.dateToStamp(items.systime!!)!!))
                                 if (unFinished.isNullOrEmpty()) {
                                    deleteItem.add(items)
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               leftDatas?.removeAll(deleteItem)
               // leftDatas must be non-null here. The chain keeps posting only while items remain,
               // so an emptied list ends the ticking.
               if (leftDatas!!.isNotEmpty()) {
                  handler.postDelayed(runnable, 1000)
               } else {
                  handler.removeCallbacks {}
               }
               // Called on every tick, even when nothing was removed, because countdown text is
               // recalculated only during binding.
               this@LifeRecyclerAdapter.notifyDataSetChanged()
            }
         }
         // The first tick is also delayed by one second, so the text bound on creation stays for a
         // full second before it advances.
         handler.postDelayed(runnable, 1000)
      }

      /**
       * Views of a single full-width card, looked up by id once at creation.
       */
      class ItemOneHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         var rl_item: RelativeLayout? = null
         var ivImage: ImageView? = null
         var tvCountDown: TextView? = null
         var ivBackground: ImageView? = null
         var tvClassName: TextView? = null

         init {
            rl_item = itemView.findViewById(R.id.rl_item)
            ivImage = itemView.findViewById(R.id.ivImage)
            tvCountDown = itemView.findViewById(R.id.tvCountDown)
            ivBackground = itemView.findViewById(R.id.ivBackground)
            tvClassName = itemView.findViewById(R.id.tvClassName)
         }
      }

      /**
       * Views of a half-width card. bindTwoData resizes ivBackground, tvClassName and tvCountDown
       * through their layout params.
       */
      class ItemTwoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         var rl_item: RelativeLayout? = null
         var ivImage: ImageView? = null
         var tvCountDown: TextView? = null
         var ivBackground: ImageView? = null
         var tvClassName: TextView? = null
         var iv_bg: ImageView? = null
         var llLayout: LinearLayout? = null

         init {
            rl_item = itemView.findViewById(R.id.rl_item)
            ivImage = itemView.findViewById(R.id.ivImage)
            tvCountDown = itemView.findViewById(R.id.tvCountDown)
            ivBackground = itemView.findViewById(R.id.ivBackground)
            tvClassName = itemView.findViewById(R.id.tvClassName)
            iv_bg = itemView.findViewById(R.id.iv_bg)
         }
      }

      /**
       * Views of a card in the scrolling row. view_last is the extra view shown only after the
       * final card.
       */
      class ItemMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         var rl_item: RelativeLayout? = null
         var ivImage: ImageView? = null
         var tvCountDown: TextView? = null
         var ivBackground: ImageView? = null
         var tvClassName: TextView? = null
          var view_last: View? = null
         init {
            rl_item = itemView.findViewById(R.id.rl_item)
            ivImage = itemView.findViewById(R.id.ivImage)
            tvCountDown = itemView.findViewById(R.id.tvCountDown)
            ivBackground = itemView.findViewById(R.id.ivBackground)
            tvClassName = itemView.findViewById(R.id.tvClassName)
            view_last = itemView.findViewById(R.id.view_last)
         }
      }
   }

   private var mContext: Context? = context
   private var mDatasList: List<Any?>? = mData
   private var mInflater: LayoutInflater? = LayoutInflater.from(mContext)
   private var callback: OnPositionClick? = null
   /**
    * Replaced each time the continue-class row is bound. It holds the adapter whose countdown is
    * currently running.
    */
   var leftAdapter: LifeRecyclerAdapter? = null
   var mStartBoolean1 = true
   /**
    * Owns the countdown posts. bindContinueMoreClass clears all of its messages before replacing
    * it.
    */
   var handler: Handler? = null
   /**
    * Inflates the layout for the view type chosen by getItemViewType. TYPE_NO_COURSE and any
    * unmatched value get the empty-course layout.
    */
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val view: View?
      when (viewType) {
         ServiceAdapter.ItemViewType.TYPE_HEAD_CARD -> {
            view = mInflater!!.inflate(R.layout.item_head_card_service, parent, false)
            return ServiceHeadCardHolder(view)
         }

         ServiceAdapter.ItemViewType.TYPE_HEAD_EMPTY -> {
            view = mInflater!!.inflate(R.layout.item_head_empty, parent, false)
            return ServiceHeadCardEmptyHolder(view)
         }

         ServiceAdapter.ItemViewType.TYPE_CONTINUE_MORE_CARD -> {
            view = mInflater!!.inflate(R.layout.item_recyclerview_continue_class, parent, false)
            return ServiceRenewalMoreClassHolder(view)
         }
         ServiceAdapter.ItemViewType.TYPE_THREE -> {
            view = mInflater!!.inflate(R.layout.item_serach_quality_classnumber_class, parent, false)
            return ServiceThreeImageButtonHolder(view)
         }
         ServiceAdapter.ItemViewType.TYPE_MYCOURSE_MORE -> {
            view = mInflater!!.inflate(R.layout.item_mycourse_more_service, parent, false)
            return MyCourseMoreHolder(view)
         }
         ServiceAdapter.ItemViewType.TYPE_MYCOURSE_ITEM -> {
            view = mInflater!!.inflate(R.layout.item_course8, parent, false)
            return MyCourseItemHolder(view)
         }
         ServiceAdapter.ItemViewType.TYPE_COURSE_FILTER_HEAD -> {
            view = mInflater!!.inflate(R.layout.service_search_filter_title, parent, false)
            return SearchFilterHeadTitleHolder(view)
         }
         ServiceAdapter.ItemViewType.TYPE_SEARCH_ITEM -> {
            view = mInflater!!.inflate(R.layout.item_course3, parent, false)
            return SearchItemHolder(view)
         }
         else -> {
            view = mInflater!!.inflate(R.layout.item_mycourse_empty, parent, false)
            return MyCourseNoneHolder(view)
         }
      }
   }

   override fun getItemCount(): Int {
      return if (mDatasList != null) mDatasList!!.size else 0
   }

   /**
    * Each cast relies on getItemViewType having picked the branch from the same element's class,
    * so the list must not change between the two calls without a notify. The TYPE_THREE cast is
    * unchecked: any ArrayList becomes that row, and its elements are treated as RespCat only when
    * they are read.
    */
   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val bean = mDatasList?.get(position)
      when (getItemViewType(position)) {
         ServiceAdapter.ItemViewType.TYPE_HEAD_CARD -> this.bindHeadCard(holder as ServiceHeadCardHolder, bean as CourseHeadClass)
         ServiceAdapter.ItemViewType.TYPE_HEAD_EMPTY -> this.bindHeadCardEmpty(holder as ServiceHeadCardEmptyHolder, bean as CourseHeadEmpty)
         ServiceAdapter.ItemViewType.TYPE_CONTINUE_MORE_CARD -> this.bindContinueMoreClass(holder as ServiceAdapter.ServiceRenewalMoreClassHolder, bean as ContinueClassHorizontal)
         ServiceAdapter.ItemViewType.TYPE_THREE -> this.bindImageButton(position, holder as ServiceAdapter.ServiceThreeImageButtonHolder, bean as List<RespCat>)
         ServiceAdapter.ItemViewType.TYPE_MYCOURSE_MORE -> this.bindMyCourseMore(holder as ServiceAdapter.MyCourseMoreHolder, bean as CourseMore)
         ServiceAdapter.ItemViewType.TYPE_MYCOURSE_ITEM -> this.bindMyCourseItems(holder as ServiceAdapter.MyCourseItemHolder, bean as MyCourseitem)
         ServiceAdapter.ItemViewType.TYPE_COURSE_FILTER_HEAD -> this.bindSearchFilterTitle(holder as ServiceAdapter.SearchFilterHeadTitleHolder, bean as CourseFilterHead)
         ServiceAdapter.ItemViewType.TYPE_SEARCH_ITEM -> this.bindSearchItems(holder as ServiceAdapter.SearchItemHolder, bean as RespCourseChild2)
         else -> this.bindMyCourseEmpty(holder as ServiceAdapter.MyCourseNoneHolder, bean as CourseEmpty)
      }
   }

   private fun bindMyCourseEmpty(holder: ServiceAdapter.MyCourseNoneHolder, bean: CourseEmpty) {

   }

   /**
    * Binds a search result row. The second tag is shown only when next_class_no is non-empty.
    * Course, status, campus, teacher, price, season tag and star rating are then filled from the
    * bean.
    */
   private fun bindSearchItems(holder: ServiceAdapter.SearchItemHolder, bean: RespCourseChild2) {
      if (!bean.next_class_no.isNullOrEmpty()) {
         holder.tv_tag2?.beVisible()
      } else {
         holder.tv_tag2?.beGone()
      }

      holder.tv_courseName?.text = bean.class_name
      holder.tv_classNo?.text = bean.class_no
      holder.tv_startTime?.text = bean.class_start_time
      holder.tv_data?.text = bean.class_open_date + "-" + bean.class_end_date
      holder.tv_course_status?.text = bean.course_status.toString()
      // course_status is turned into text, and that same text picks the label's color and
      // background from CourseStateColorUtil.
      holder.tv_course_status?.setTextColor(CourseStateColorUtil.getTextColor(bean.course_status.toString()))
      holder.tv_course_status?.background = CourseStateColorUtil.getTextDrawable(bean.course_status.toString())
      holder.tv_campusName?.text = if (bean.class_campus_name != null) bean.class_campus_name else ""
      Glide.with(mContext).load(bean.class_teacher_img).into(holder.riv_teacherImg)
      holder.tv_teacherName?.text = bean.class_teacher_name
      holder.tv_price?.text = "¥" + bean.class_cost
      // The season tag's style is set on every bind, but its text only when a season name exists.
      // The text is the first character of that name.
      holder.tv_tag?.background = StyleData.getSeasonShape(bean.style)
      holder.tv_tag?.setTextColor(StyleData.getSeasonTextColor(bean.style))
      if (!bean.class_season_name.isNullOrEmpty()) {
         holder.tv_tag?.text = bean.class_season_name?.substring(0, 1)
      } else {
         holder.tv_tag?.text = ""
      }

      // The rating comes from the first character of class_teacher_stars, parsed as an integer.
      // Example: "4.8" gives 4, so four stars fill and the score shows "4.8" in the highlight
      // color. A leading 0, a digit above 5, or an empty value show "--" in grey with no stars.
      if (!bean?.class_teacher_stars.isNullOrEmpty()) {
         var strNum = bean.class_teacher_stars?.subSequence(0, 1).toString()
         holder.tv_teacher_score?.text = bean.class_teacher_stars
         when (Integer.parseInt(strNum)) {
            0 -> {
               holder.rb_teacher_rating?.setRating(0f)
               holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_666666))
               holder.tv_teacher_score?.text = "--"

            }
            1 -> {
               holder.rb_teacher_rating?.setRating(1f)
               holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a665))
            }
            2 -> {
               holder.rb_teacher_rating?.setRating(2f)
               holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a665))
            }
            3 -> {
               holder.rb_teacher_rating?.setRating(3f)
               holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a665))
            }
            4 -> {
               holder.rb_teacher_rating?.setRating(4f)
               holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a665))
            }
            5 -> {
               holder.rb_teacher_rating?.setRating(5f)
               holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a665))
            }
            else -> {
               holder.rb_teacher_rating?.setRating(0f)
               holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_666666))
               holder.tv_teacher_score?.text = "--"
            }
         }
      } else {
         holder.rb_teacher_rating?.setRating(0f)
         holder.tv_teacher_score?.setTextColor(mContext!!.getResources().getColor(R.color.color_666666))
         holder.tv_teacher_score?.text = "--"
      }

      // Tapping the teacher photo opens TeacherActivity with the id and name under the keys
      // TEACHER_ID and TEACHER_NAME. Without an id, the tap does nothing.
      holder.riv_teacherImg?.setOnClickListener {
         if (bean.class_teacher_id.isNullOrEmpty() == true) {
            return@setOnClickListener
         }
         var intent = Intent(mContext, TeacherActivity::class.java);
         intent.putExtra("TEACHER_ID", bean.class_teacher_id);
         intent.putExtra("TEACHER_NAME", bean.class_teacher_name);
         mContext?.startActivity(intent);
      }

      // Tapping the course body reports action 12 with the class id, or with an empty string when
      // the id is null.
      holder.ll_course?.setOnClickListener {
         if (callback != null) {
            callback!!.click(0, if (bean.class_id != null) bean.class_id else "", 12)
         }
      }
   }

   /**
    * Labels and colors come from the bean, and a down arrow is set for each section whose show
    * flag is false. Tapping a section switches it to the highlight color and an up arrow at once,
    * then reports action 8, 9 or 10. The filter button reports 11. subjectShow, seasionShow and
    * campusShow must be non-null because they are read with !!.
    */
   private fun bindSearchFilterTitle(holder: ServiceAdapter.SearchFilterHeadTitleHolder, bean: CourseFilterHead) {
      holder.tv_subject?.text = bean.subjectName
      holder.tv_season?.text = bean.seasionName
      holder.tv_campus?.text = bean.campusName
      holder.tv_subject?.setTextColor(mContext?.getResources()!!.getColor(bean.seasionColor))
      holder.tv_season?.setTextColor(mContext?.getResources()!!.getColor(bean.seasionColor))
      holder.tv_campus?.setTextColor(mContext?.getResources()!!.getColor(bean.campusColor))
      if (!bean.subjectShow!!) {
         holder.tv_subject?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0)
      }
      if (!bean.seasionShow!!) {
         holder.tv_season?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0)
      }
      if (!bean.campusShow!!) {
         holder.tv_campus?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0)
      }
      holder.ll_subject?.setOnClickListener {
         holder.tv_subject?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a556))
         holder.tv_subject?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0)
         callback?.click(0, "", 8)
      }

      holder.ll_season?.setOnClickListener {
         holder.tv_season?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a556))
         holder.tv_season?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0)
         callback?.click(0, "", 9)

      }

      holder.ll_campus?.setOnClickListener {
         holder.tv_campus?.setTextColor(mContext!!.getResources().getColor(R.color.color_11a556))
         holder.tv_campus?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0)
         callback?.click(0, "", 10)
      }
      holder.ll_filtrate?.setOnClickListener {
         callback?.click(0, "", 11)
      }
   }


   /**
    * Reports action 2 with the placeholder bean. This is the same code the head card's
    * all-curriculum link sends, so one listener branch handles both.
    */
   private fun bindHeadCardEmpty(holder: ServiceHeadCardEmptyHolder, datas: CourseHeadEmpty) {
      holder.rlAllCurruculum?.setOnClickListener {

         callback?.click(0, datas, 2)
      }
   }


   /**
    * Binds one of the user's courses. Tapping the whole row reports action 7 with the bean.
    */
   private fun bindMyCourseItems(holder: ServiceAdapter.MyCourseItemHolder, bean: MyCourseitem) {
        holder.itemView.setOnClickListener{
           callback?.click(0, bean, 7)
        }

      // The season tag is the first character of the season name, styled by
      // MyCourseBean.StyleClass from style.
      if (!bean.class_season_name.isNullOrEmpty()) {
         holder.tv_tag?.text = bean.class_season_name?.substring(0, 1)
         holder.tv_tag?.background = MyCourseBean.StyleClass.getSeasonShape(bean.style)
         holder.tv_tag?.setTextColor(MyCourseBean.StyleClass.getSeasonTextColor(bean.style))
      } else {
         holder.tv_tag?.text = ""
      }

      holder.tv_courseName?.text = if (bean.class_name != null) bean.class_name else ""
      holder.tv_classNo?.text = if (bean.class_no != null) bean.class_no else ""

      holder.tv_campusName?.text = bean?.class_campus_name + " " + bean.class_room_name
      Glide.with(mContext).load(bean.class_teacher_img).into(holder.ivHeadImage)
      holder.tvName?.text = bean.class_teacher_name

      // A class_status of "0" shows the start date. Any other status shows progress as lessons
      // used over total lessons.
      if (bean.class_status == "0") {
         if (bean.class_open_date.isNullOrEmpty()) {
            holder.tvClassNumber?.beGone()
         } else {
            holder.tvClassNumber?.beVisible()
            bean.class_open_date?.let {
               // A date longer than 6 characters loses its first 5 characters; if the rest
               // contains dots, they become dashes and the 开课 suffix is added. Example: a
               // 10-character value with dots at indexes 4 and 7 keeps indexes 5 to 9, and that
               // one dot becomes a dash. Without a dot, the text is left empty.
               holder.tvClassNumber?.text = ""
               if (it.length > 6) {//开课时间
                  val time = it.substring(5, it.length)
                  if (!time.isNullOrEmpty() && time.contains(".")) {
                     holder.tvClassNumber?.text = time.replace(".", "-") + "开课"
                  }
               }
            }
         }
      } else {
         holder.tvClassNumber?.beVisible()

         // Example: a cost of 3 and a total of 12 give "3/12课". The span runs from index 0 to the
         // length of "3", so only the 3 is highlighted. A null cost gives a span of length 0.
         var text : String = bean.class_cost_num + "/" + bean.class_total_num + "课"
         var spannableString = SpannableString(text);
         var foregroundColorSpan =  ForegroundColorSpan(mContext!!.getResources().getColor(R.color.color_11a665));
         // 已上课数用高亮色显示
         spannableString.setSpan(foregroundColorSpan,
                 0,
                 bean.class_cost_num?.length ?: 0,
                 SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
         );

         holder.tvClassNumber?.text = spannableString

      }
   }


   /**
    * Reports action 6 with the CourseMore bean.
    */
   private fun bindMyCourseMore(holder: ServiceAdapter.MyCourseMoreHolder, datas: CourseMore) {
      holder.tvCourseAll?.setOnClickListener {
         callback?.click(0, datas, 6)
      }
   }

   //三个按钮
   private fun bindImageButton(position: Int, holder: ServiceAdapter.ServiceThreeImageButtonHolder, datas: List<RespCat>) {

      // The list must hold at least three elements, because indexes 0, 1 and 2 are read directly.
      // Each slot sets its button's thumbnail and category name.
      if (datas[0] != null) {
         Glide.with(mContext).load(datas[0].app_indx_thumb).into(holder.ivImageFirst)
         holder.tvNameFirst?.text = datas[0].app_indx_cat_name
      }


      if (datas[1] != null) {
         Glide.with(mContext).load(datas[1].app_indx_thumb).into(holder.ivImageTwo)
         holder.tvNameTwo?.text = datas[1].app_indx_cat_name
      }

      if (datas[2] != null) {
         Glide.with(mContext).load(datas[2].app_indx_thumb).into(holder.ivImageThree)
         holder.tvNameThree?.text = datas[2].app_indx_cat_name
      }


      // The first two buttons report actions 3 and 4 with their own RespCat. The third reports
      // action 5 with the whole list.
      holder.llSearchClass?.setOnClickListener {
         callback?.click(0, datas[0] ?: "", 3)

      }

      holder.llQualityClass?.setOnClickListener {
         callback?.click(0, datas[1] ?: "", 4)
      }

      holder.llSearchNumberClass?.setOnClickListener {
        callback?.click(0, datas, 5)
      }
   }

   /**
    * Replaces any earlier listener. Until one is set, taps are ignored, because every call goes
    * through a null-safe or null-checked callback.
    */
   fun setClickCallBack(positionClickCallback: ServiceAdapter.OnPositionClick) {
      callback = positionClickCallback
   }

   /**
    * Binds the next-lesson card. A date of 5 or more characters loses its first five, so a
    * 10-character date keeps its last five. Shorter dates are shown whole. "•共", the total lesson
    * count and "节课" are then appended.
    */
   private fun bindHeadCard(holder: ServiceAdapter.ServiceHeadCardHolder, data: CourseHeadClass) {
      if (!data.curr_class_date.isNullOrEmpty()) {
         if (data.curr_class_date!!.length >= 5) {
            holder.tvTimeFewClass?.text = data.curr_class_date!!.substring(5, data.curr_class_date!!.length) + "•共" + data.total_curr + "节课"
         }else{
            holder.tvTimeFewClass?.text = data.curr_class_date + "•共" + data.total_curr + "节课"
         }
      }else{
         holder.tvTimeFewClass?.text = data.curr_class_date + "•共" + data.total_curr + "节课"
      }
      holder.tvTime?.text = data.curr_start_time + "-" + data.curr_end_time
      // Progress reads as the current lesson number over the class total, so 4 and 20 give
      // "4/20课".
      holder.tvFewClass?.text = data.curr_no.toString() + "/" + data.class_total_num + "课"
      holder.tvClassName?.text = data.curr_class_name

      // Shows the campus, then the room name, then five spaces and the teacher name. A missing
      // room or teacher becomes an empty string.
      holder.tvAddress?.text = data?.class_campus_name + (if (data.curr_room_name != null) data.curr_room_name else "") + "     " + (if (data.curr_teacher_name != null) data.curr_teacher_name else "")
      // The person card reports action 1 and the all-curriculum link reports action 2, both with
      // the bound bean.
      holder.cv_person?.setOnClickListener {
         callback?.click(0, data, 1)
      }

      holder.rlAllCurruculum?.setOnClickListener {
         callback?.click(0, data, 2)
      }
   }


   /**
    * Builds a fresh horizontal list on every bind. Nested scrolling is off so the outer list
    * handles vertical drags, and GravitySnapHelper(Gravity.START) snaps cards to the start edge.
    */
   private fun bindContinueMoreClass(holder: ServiceAdapter.ServiceRenewalMoreClassHolder, datas: ContinueClassHorizontal) {

      holder.rv_left?.isNestedScrollingEnabled = false
      val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
      holder.rv_left?.layoutManager = linearLayoutManager
      leftAdapter = LifeRecyclerAdapter(mContext!!, datas, holder.rv_left!!)
      val snapHelper = GravitySnapHelper(Gravity.START)
      holder.rv_left?.adapter = leftAdapter
      snapHelper.attachToRecyclerView(holder.rv_left)
      leftAdapter?.notifyDataSetChanged()
      // Clearing the old handler before creating a new one stops the previous adapter's tick
      // chain, so rebinding this row never leaves two timers updating. mContext must be an
      // Activity for the MyHandler cast.
      handler?.removeCallbacksAndMessages(null)
      handler = MyHandler(mContext as Activity?)
      leftAdapter?.startTime(handler as MyHandler)
   }

   /**
    * Chooses the row type from the element's runtime class, in branch order. Any ArrayList counts
    * as the three-button row, and null or any unlisted class becomes TYPE_NO_COURSE.
    */
   override fun getItemViewType(position: Int): Int {
      val data = mDatasList?.get(position)
      when (data) {
         is CourseHeadClass -> {
            return ItemViewType.TYPE_HEAD_CARD
         }

         is CourseHeadEmpty -> {
            return ItemViewType.TYPE_HEAD_EMPTY
         }
         is ContinueClassHorizontal -> {
            return ItemViewType.TYPE_CONTINUE_MORE_CARD
         }

         is kotlin.collections.ArrayList<*> -> {
            return ItemViewType.TYPE_THREE
         }

         is CourseMore -> {
            return ItemViewType.TYPE_MYCOURSE_MORE
         }
         is MyCourseitem -> {
            return ItemViewType.TYPE_MYCOURSE_ITEM
         }
         is CourseFilterHead -> {
            return ItemViewType.TYPE_COURSE_FILTER_HEAD
         }
         is RespCourse.RespCourseChild2 -> {
            return ItemViewType.TYPE_SEARCH_ITEM
         }
         else -> {
            return ItemViewType.TYPE_NO_COURSE
         }
      }
   }
}
