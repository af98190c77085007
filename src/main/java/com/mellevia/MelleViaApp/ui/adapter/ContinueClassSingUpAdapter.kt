/*
 * Displays a mixed list of section titles and class cards in a RecyclerView, where each element's
 * bean class decides how it is drawn. getItemViewType maps every element to an ItemViewType
 * constant, onCreateViewHolder inflates a layout and holder for that constant, and
 * onBindViewHolder casts both holder and bean back to the matching pair before calling one bind
 * method. All title rows share one title layout: the "head" variants show a season row with an
 * underline sized to the season text, and the other variants hide that row. Class rows fill a
 * detailed card. Checkbox and card taps go out through two optional listeners that are set after
 * construction.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.CourseStateColorUtil
import com.mellevia.MelleViaApp.bean.servicebean.ContinueClassSingUpBean
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.ui.activity.ContinueClassSingUpActivity
import com.mellevia.MelleViaApp.widgets.RatingBarView

/**
 * Every element of listDatas is either one of the ContinueClassSingUpBean title types, a
 * Content.ClassList, or something else that falls through to TYPE_NONE. The three when-blocks in
 * this class must stay in step, because onBindViewHolder casts on the strength of
 * getItemViewType's choice.
 */
class ContinueClassSingUpAdapter constructor(activity: ContinueClassSingUpActivity, listDatas: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Used for inflating, for Glide loads and for resolving the rating text colours.
     */
    private var mContext: Context = activity
    /**
     * The adapter keeps the list reference it was given, so count and binding always read that
     * list's current contents. The caller has to issue a notify call after changing it.
     */
    private var mDatas: List<Any> = listDatas
    private var mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Stays null until setOnClickCheck is called. Checkbox taps before that reach no one.
     */
    private var clickCallBack: OnCheckBoxClick? = null
    /**
     * Stays null until setOnItemClickListener is called. Card taps are ignored until then.
     */
    private var onItemClick: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Logs every created view type under tag "info" at error level.
        Log.e("info", "typel类型$viewType")
        // Every title type inflates the same title layout. The holder class alone keeps each
        // type's recycled views in a separate pool.
        return when (viewType) {
            ItemViewType.TYPE_WINTER_AND_ORIGINAL_TITLE -> WinterHeadOriginalTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_WINTER_ORIGINAL_TITLE -> WinterOriginalTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_WINTER_ORIGINAL_ITEMS -> WinterOriginalItemsHolder(mInflater.inflate(R.layout.item_continue_class, parent, false))

            ItemViewType.TYPE_WINTER_HEAD_ACCROSS_TITLE -> WinterHeadAccrossTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_WINTER_ACCROSS_TITLE -> WinterAccrossTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_WINTER_AND_RECOMMED_TITLE -> WinterAndRecommedTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_WINTER_RECOMMED_TITLE -> WinterRecommedTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_SPRING_HEAD_ORIGINAL_TITLE -> SpringHeadOriginalTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_SPRING_ORIGINAL_TITLE -> SpringOriginalHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_SPRING_HEAD_ACCROSS_TITLE -> SpringHeadAccrossTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_SPRING_ACCROSS_TITLE -> SpringAccrossTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_SPRING_AND_RECOMMED_TITLE -> SpringAndRecommedTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            ItemViewType.TYPE_SPRING_RECOMMED_TITLE -> SpringRecommedTitleHolder(mInflater.inflate(R.layout.title_winter_head_original_title, parent, false))

            else -> TypeNoneHolder(
                    mInflater.inflate(R.layout.activity_learn_resource_class_chooser, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // One row per element, so titles and classes together make up the count.
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        val bean = mDatas[position]
        // The view type is recomputed from the bean here rather than read from the holder. Each
        // branch's two casts hold only while getItemViewType and onCreateViewHolder pair the same
        // bean class with the same holder class.
        when (getItemViewType(position)) {

            ItemViewType.TYPE_WINTER_AND_ORIGINAL_TITLE -> {
                bindWinterHeadOriginalTilte(holder as WinterHeadOriginalTitleHolder, bean as ContinueClassSingUpBean.WinterAndOrigintTitle)
            }

            ItemViewType.TYPE_WINTER_ORIGINAL_TITLE -> {
                bindWinterOriginalTitle(holder as WinterOriginalTitleHolder, bean as ContinueClassSingUpBean.WinterOrigintTitle)
            }

            ItemViewType.TYPE_WINTER_ORIGINAL_ITEMS -> {
                // Only class rows get the position, which they forward to the checkbox callback.
                bindWinterOriginalItems(position, holder as WinterOriginalItemsHolder, bean as ContinueClassSingUpBean.Content.ClassList)
            }

            ItemViewType.TYPE_WINTER_HEAD_ACCROSS_TITLE -> {
                bindWinterHeadAccrossTilte(holder as WinterHeadAccrossTitleHolder, bean as ContinueClassSingUpBean.WinterAndAccrossTitle)
            }

            ItemViewType.TYPE_WINTER_ACCROSS_TITLE -> {
                bindWinterAccrossTitle(holder as WinterAccrossTitleHolder, bean as ContinueClassSingUpBean.WinterAccrossTitle)
            }

            ItemViewType.TYPE_WINTER_AND_RECOMMED_TITLE -> {
                bindWinterAndRecommedTitle(holder as WinterAndRecommedTitleHolder, bean as ContinueClassSingUpBean.WinterAndRecommendTitle)
            }

            ItemViewType.TYPE_WINTER_RECOMMED_TITLE -> {
                bindWinterRecommedTitle(holder as WinterRecommedTitleHolder, bean as ContinueClassSingUpBean.WinterRecommendTitle)
            }

            ItemViewType.TYPE_SPRING_HEAD_ORIGINAL_TITLE -> {
                bindSpringHeadOriginalTilte(holder as SpringHeadOriginalTitleHolder, bean as ContinueClassSingUpBean.SpringAndOrigintTitle)
            }

            ItemViewType.TYPE_SPRING_ORIGINAL_TITLE -> {
                bindSpringOriginalTitle(holder as SpringOriginalHolder, bean as ContinueClassSingUpBean.SpringOrigintTitle)
            }

            ItemViewType.TYPE_SPRING_HEAD_ACCROSS_TITLE -> {
                bindSpringHeadAccrossTilte(holder as SpringHeadAccrossTitleHolder, bean as ContinueClassSingUpBean.SpringAndAccrossTitle)
            }

            ItemViewType.TYPE_SPRING_ACCROSS_TITLE -> {
                bindSpringAccrossTitle(holder as SpringAccrossTitleHolder, bean as ContinueClassSingUpBean.SpringAccrossTitle)
            }

            ItemViewType.TYPE_SPRING_AND_RECOMMED_TITLE -> {
                bindSpringAndRecommedTitle(holder as SpringAndRecommedTitleHolder, bean as ContinueClassSingUpBean.SpringAndRecommendTitle)
            }

            ItemViewType.TYPE_SPRING_RECOMMED_TITLE -> {
                bindSpringRecommedTitle(holder as SpringRecommedTitleHolder, bean as ContinueClassSingUpBean.SpringRecommendTitle)
            }
            else -> {
            }
        }
    }

    /**
     * Makes the season row visible, sets the season and class titles, then sizes the underline to
     * the season text. The text is set first so the measure sees the new string.
     */
    private fun bindWinterHeadOriginalTilte(holder: WinterHeadOriginalTitleHolder?, data: ContinueClassSingUpBean.WinterAndOrigintTitle) {
        holder?.rlSeasion?.apply {
            beVisible(this)
        }
        holder?.tvSeasion?.text = data.name
        holder?.tvClassName?.text = data.title
        // UNSPECIFIED in both directions asks for the text's natural size with no parent limit.
        // For example, a season caption that measures 96 px leaves measuredWidth at 96.
        holder?.tvSeasion?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The safe cast leaves vBottomParams null if the line's parent is not a RelativeLayout. In
        // that case the width assignment is skipped.
        val vBottomParams = holder?.vBottonLine?.layoutParams as? RelativeLayout.LayoutParams
        vBottomParams?.width = holder?.tvSeasion?.measuredWidth!!
        // Reassigning layoutParams, rather than only mutating them, makes the view request a new
        // layout. With the example above the underline becomes exactly 96 px wide.
        holder?.vBottonLine?.layoutParams = vBottomParams

    }

    /**
     * Non-head winter titles reuse the title layout with the season row gone, so only the class
     * title shows.
     */
    private fun bindWinterOriginalTitle(holder: WinterOriginalTitleHolder?, data: ContinueClassSingUpBean.WinterOrigintTitle) {
        holder?.rlSeasion?.apply {
            beGone(this)
        }
        holder?.tvClassName?.text = data.title
    }

    private fun bindWinterOriginalItems(position: Int, holder: WinterOriginalItemsHolder?, data: ContinueClassSingUpBean.Content.ClassList) {
        // The tag shows the first character of the season name, for example the first letter of a
        // two-character name. Its shape and text colour come from the row's style.
        if (!data.class_season_name.isNullOrEmpty()) {
            holder?.tv_tag?.text = data.class_season_name?.substring(0, 1)
            holder?.tv_tag?.background = ContinueClassSingUpBean.StyleClass.getSeasonShape(data.style)
            holder?.tv_tag?.setTextColor(ContinueClassSingUpBean.StyleClass.getSeasonTextColor(data.style))
        }
        holder?.tv_studentId?.text = data.class_no
        // class_start_time is passed through toString, so a null value prints as the word null
        // rather than blank.
        holder?.tv_dayTime?.text = data.class_start_time.toString()
        // A null campus or class name is shown as an empty string.
        holder?.tv_address?.text = data.class_campus_name?.let { it } ?: ""
        // The open and end dates are joined with a hyphen, in the form "<open>-<end>".
        holder?.tvTime?.text = "${data.class_open_date}-${data.class_end_date}"
        holder?.tv_gradeName?.text = data.class_name?.let { it } ?: ""
        // Loads the teacher picture asynchronously into the head image view.
        Glide.with(mContext).load(data.class_teacher_img).into(holder?.ivHeadImage)
        holder?.tvName?.text = data.class_teacher_name
        // The cost is prefixed with the yuan sign, so a cost of 1200 displays as ¥1200.
        holder?.tv_money?.text = "¥${data.class_cost}"
        // A null check flag is shown as unchecked.
        holder?.cb_check?.isChecked = data.check.let { it } ?: false
        // The listener captures the position and bean from this bind. The adapter never writes
        // data.check itself; the callback receives both so it can update them.
        holder?.cb_check?.setOnClickListener {

            if (clickCallBack != null) {
                clickCallBack?.click(position, data)
            }
        }
        // The label shows an empty string for a null status. The colour helpers receive
        // class_status.toString(), which is the text "null" in that case.
        holder?.tv_course_status?.text = data.class_status ?: ""
        holder?.tv_course_status?.setTextColor(CourseStateColorUtil.getTextColor(data.class_status.toString()))
        holder?.tv_course_status?.background = CourseStateColorUtil.getTextDrawable(data.class_status.toString())
        //教师评分按首位数字显示星级，为空或不在1-5之间时显示--
        if (!data.class_teacher_stars.isNullOrEmpty()) {
            // Takes only the first character of the star string, for example '4' from "4.5".
            val teacherScore = data.class_teacher_stars?.subSequence(0, 1).let { it }
            // The full star string is shown as-is. Only the cases 0, 6 to 9 and the else branch
            // below replace it with "--".
            holder?.tv_teacher_score?.text = data.class_teacher_stars
            // Rebuilding a String from the char array yields the same one-character text, which is
            // then parsed as an integer. For "4.5" this gives 4, so the rating is 4 stars with the
            // green colour and the text stays "4.5".
            when (String(teacherScore.toString().toCharArray()).toIntOrNull()) {
                // A leading 0, as in "0.0", is treated like a missing score: no stars, grey text,
                // "--".
                0 -> {
                    holder?.rb_teacher_rating?.rating = 0f
                    holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_666666))
                    holder?.tv_teacher_score?.text = "--"
                }
                1 -> {
                    holder?.rb_teacher_rating?.rating = 1f
                    holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_11a665))
                }
                2 -> {
                    holder?.rb_teacher_rating?.rating = 2f
                    holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_11a665))
                }
                3 -> {
                    holder?.rb_teacher_rating?.rating = 3f
                    holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_11a665))
                }
                4 -> {
                    holder?.rb_teacher_rating?.rating = 4f
                    holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_11a665))
                }
                5 -> {
                    holder?.rb_teacher_rating?.rating = 5f
                    holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_11a665))
                }
                else -> {
                    holder?.rb_teacher_rating?.rating = 0f
                    holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_666666))
                    holder?.tv_teacher_score?.text = "--"
                }
            }
        } else {
            holder?.rb_teacher_rating?.rating = 0f
            holder?.tv_teacher_score?.setTextColor(mContext.resources.getColor(R.color.color_666666))
            holder?.tv_teacher_score?.text = "--"
        }
        // A card tap reports the class id, or an empty string when class_id is null.
        holder?.itemView?.apply {
            setOnClickListener {
                onItemClick?.onItemClick(data.class_id ?: "")
            }
        }
    }

    /**
     * Same steps as the winter original head: visible season row, both titles set, underline width
     * taken from the measured season text.
     */
    private fun bindWinterHeadAccrossTilte(holder: WinterHeadAccrossTitleHolder?, data: ContinueClassSingUpBean.WinterAndAccrossTitle) {
        holder?.rlSeasion?.apply {
            beVisible(this)
        }
        holder?.tvSeasion?.text = data.name
        holder?.tvClassName?.text = data.title
        holder?.tvSeasion?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The underline is resized only when its parent is a RelativeLayout.
        val vBottomParams = holder?.vBottonLine?.layoutParams as? RelativeLayout.LayoutParams
        vBottomParams?.width = holder?.tvSeasion?.measuredWidth!!
        holder?.vBottonLine?.layoutParams = vBottomParams
    }

    /**
     * Hides the season row and shows only the class title, like the other non-head winter titles.
     */
    private fun bindWinterAccrossTitle(holder: WinterAccrossTitleHolder?, data: ContinueClassSingUpBean.WinterAccrossTitle) {
        holder?.rlSeasion?.apply {
            beGone(this)
        }
        holder?.tvClassName?.text = data.title
    }


    /**
     * Same steps as the other winter head binders, applied to the recommended-class head.
     */
    private fun bindWinterAndRecommedTitle(holder: WinterAndRecommedTitleHolder?, data: ContinueClassSingUpBean.WinterAndRecommendTitle) {
        holder?.rlSeasion?.apply {
            beVisible(this)
        }
        holder?.tvSeasion?.text = data.name
        holder?.tvClassName?.text = data.title
        holder?.tvSeasion?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val vBottomParams = holder?.vBottonLine?.layoutParams as? RelativeLayout.LayoutParams
        vBottomParams?.width = holder?.tvSeasion?.measuredWidth!!
        holder?.vBottonLine?.layoutParams = vBottomParams

    }

    /**
     * Hides the season row and shows only the recommended title.
     */
    private fun bindWinterRecommedTitle(holder: WinterRecommedTitleHolder?, data: ContinueClassSingUpBean.WinterRecommendTitle) {
        holder?.rlSeasion?.apply {
            beGone(this)
        }
        holder?.tvClassName?.text = data.title
    }

    /**
     * Spring binders ignore their bean argument and write fixed captions. They also leave out the
     * underline sizing, because spring holders have no vBottonLine.
     */
    private fun bindSpringHeadOriginalTilte(holder: SpringHeadOriginalTitleHolder?, springHeadOriginalTitle: ContinueClassSingUpBean.SpringAndOrigintTitle) {
        holder?.rlSeasion?.apply {
            beVisible(this)
        }
        // The head variant shows the season row with a fixed season caption and a fixed section
        // caption.
        holder?.tvSeasion?.text = "春季"
        holder?.tvClassName?.text = "原班续报"
    }

    /**
     * Writes the same captions as the spring original head. The only difference from that binder
     * is that the season row is gone.
     */
    private fun bindSpringOriginalTitle(holder: SpringOriginalHolder?, springOrigintTitle: ContinueClassSingUpBean.SpringOrigintTitle) {
        holder?.rlSeasion?.apply {
            beGone(this)
        }
        holder?.tvSeasion?.text = "春季"
        holder?.tvClassName?.text = "原班续报"
    }

    /**
     * Same pattern as the spring original head, with a different fixed section caption.
     */
    private fun bindSpringHeadAccrossTilte(holder: SpringHeadAccrossTitleHolder?, springerHeadAcrossTitle: ContinueClassSingUpBean.SpringAndAccrossTitle) {
        holder?.rlSeasion?.apply {
            beVisible(this)
        }
        holder?.tvSeasion?.text = "春季"
        holder?.tvClassName?.text = "跨报班级"
    }

    /**
     * Same captions as the spring across head, with the season row gone.
     */
    private fun bindSpringAccrossTitle(holder: SpringAccrossTitleHolder?, springAccrossTitle: ContinueClassSingUpBean.SpringAccrossTitle) {
        holder?.rlSeasion?.apply {
            beGone(this)
        }
        holder?.tvSeasion?.text = "春季"
        holder?.tvClassName?.text = "跨报班级"
    }

    /**
     * Same pattern again, with the recommended-section caption.
     */
    private fun bindSpringAndRecommedTitle(holder: SpringAndRecommedTitleHolder?, springAndRecommendTitle: ContinueClassSingUpBean.SpringAndRecommendTitle) {
        holder?.rlSeasion?.apply {
            beVisible(this)
        }
        holder?.tvSeasion?.text = "春季"
        holder?.tvClassName?.text = "推荐班级"
    }

    /**
     * Same captions as the spring recommended head, with the season row gone.
     */
    private fun bindSpringRecommedTitle(holder: SpringRecommedTitleHolder?, springRecommendTitle: ContinueClassSingUpBean.SpringRecommendTitle) {
        holder?.rlSeasion?.apply {
            beGone(this)
        }
        holder?.tvSeasion?.text = "春季"
        holder?.tvClassName?.text = "推荐班级"
    }


    /**
     * Dispatches on the element's runtime class, not on its position, so each bean's class alone
     * decides its row type. For example, a Content.ClassList at any index returns 2. Any class not
     * listed returns TYPE_NONE.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = mDatas[position]
        return when (bean) {
            is ContinueClassSingUpBean.WinterAndOrigintTitle -> ItemViewType.TYPE_WINTER_AND_ORIGINAL_TITLE
            is ContinueClassSingUpBean.WinterOrigintTitle -> ItemViewType.TYPE_WINTER_ORIGINAL_TITLE
            is ContinueClassSingUpBean.Content.ClassList -> ItemViewType.TYPE_WINTER_ORIGINAL_ITEMS
            is ContinueClassSingUpBean.WinterAndAccrossTitle -> ItemViewType.TYPE_WINTER_HEAD_ACCROSS_TITLE
            is ContinueClassSingUpBean.WinterAccrossTitle -> ItemViewType.TYPE_WINTER_ACCROSS_TITLE
            is ContinueClassSingUpBean.WinterAndRecommendTitle -> ItemViewType.TYPE_WINTER_AND_RECOMMED_TITLE
            is ContinueClassSingUpBean.WinterRecommendTitle -> ItemViewType.TYPE_WINTER_RECOMMED_TITLE
            is ContinueClassSingUpBean.SpringAndOrigintTitle -> ItemViewType.TYPE_SPRING_HEAD_ORIGINAL_TITLE
            is ContinueClassSingUpBean.SpringOrigintTitle -> ItemViewType.TYPE_SPRING_ORIGINAL_TITLE
            is ContinueClassSingUpBean.SpringAndAccrossTitle -> ItemViewType.TYPE_SPRING_HEAD_ACCROSS_TITLE
            is ContinueClassSingUpBean.SpringAccrossTitle -> ItemViewType.TYPE_SPRING_ACCROSS_TITLE
            is ContinueClassSingUpBean.SpringAndRecommendTitle -> ItemViewType.TYPE_SPRING_AND_RECOMMED_TITLE
            is ContinueClassSingUpBean.SpringRecommendTitle -> ItemViewType.TYPE_SPRING_RECOMMED_TITLE
            else -> ItemViewType.TYPE_NONE
        }
    }
    /**
     * the TYPE of items in RecycleView
     */
    object ItemViewType {
        /**
         * The values must stay distinct, because RecyclerView pools and reuses holders per view
         * type. Two bean classes sharing a value would break the casts in onBindViewHolder.
         */
        const val TYPE_WINTER_AND_ORIGINAL_TITLE = 0
        const val TYPE_WINTER_ORIGINAL_TITLE = 1
        const val TYPE_WINTER_ORIGINAL_ITEMS = 2
        const val TYPE_WINTER_HEAD_ACCROSS_TITLE = 3
        const val TYPE_WINTER_ACCROSS_TITLE = 4
        const val TYPE_WINTER_AND_RECOMMED_TITLE = 5
        const val TYPE_WINTER_RECOMMED_TITLE = 6
        const val TYPE_SPRING_HEAD_ORIGINAL_TITLE = 7
        const val TYPE_SPRING_ORIGINAL_TITLE = 8
        const val TYPE_SPRING_HEAD_ACCROSS_TITLE = 9
        const val TYPE_SPRING_ACCROSS_TITLE = 10
        const val TYPE_SPRING_AND_RECOMMED_TITLE = 11
        const val TYPE_SPRING_RECOMMED_TITLE = 12
        /**
         * TYPE_NONE is also the value the else branch of onCreateViewHolder ends up handling.
         */
        const val TYPE_NONE = 13
    }

    /**
     * Looks up the title layout's views once at creation, so binding only assigns to them. The
     * nullable casts give null for any id that is absent from the layout.
     */
    class WinterHeadOriginalTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
        var vBottonLine: View? = itemView.findViewById(R.id.vBottonLine)
    }

    /**
     * Same view set as the head holder. Its binder only hides rlSeasion and sets tvClassName.
     */
    class WinterOriginalTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
        var vBottonLine: View? = itemView.findViewById(R.id.vBottonLine)
    }

    /**
     * Used by the winter across head binder, which also resizes vBottonLine.
     */
    class WinterHeadAccrossTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
        var vBottonLine: View? = itemView.findViewById(R.id.vBottonLine)
    }

    /**
     * Used only for its season row and class title.
     */
    class WinterAccrossTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
        var vBottonLine: View? = itemView.findViewById(R.id.vBottonLine)
    }

    /**
     * Used by the winter recommended head binder, which resizes vBottonLine.
     */
    class WinterAndRecommedTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
        var vBottonLine: View? = itemView.findViewById(R.id.vBottonLine)

    }

    /**
     * Used only for its season row and class title.
     */
    class WinterRecommedTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
        var vBottonLine: View? = itemView.findViewById(R.id.vBottonLine)
    }

    /**
     * Spring holders carry no vBottonLine field, so their binders cannot size the underline.
     */
    class SpringHeadOriginalTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
    }

    /**
     * Same three views as the spring original head holder.
     */
    class SpringOriginalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
    }

    /**
     * Same three views, used by the spring across head.
     */
    class SpringHeadAccrossTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
    }


    /**
     * Same three views, used by the non-head spring across title.
     */
    class SpringAccrossTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
    }

    /**
     * Same three views, used by the spring recommended head.
     */
    class SpringAndRecommedTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
    }

    /**
     * Same three views, used by the non-head spring recommended title.
     */
    class SpringRecommedTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSeasion: RelativeLayout? = itemView.findViewById(R.id.rlSeasion) as RelativeLayout?
        var tvSeasion: TextView? = itemView.findViewById(R.id.tvSeasion) as TextView?
        var tvClassName: TextView? = itemView.findViewById(R.id.tvClassName) as TextView?
    }

    /**
     * Caches every field of the class card that bindWinterOriginalItems fills, including the
     * custom star-rating view and the selection checkbox.
     */
    class WinterOriginalItemsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_gradeName: TextView? = itemView.findViewById(R.id.tv_gradeName) as TextView?
        var tv_tag: TextView? = itemView.findViewById(R.id.tv_tag) as TextView?
        var tv_studentId: TextView? = itemView.findViewById(R.id.tv_studentId) as TextView?
        var tv_dayTime: TextView? = itemView.findViewById(R.id.tv_dayTime) as TextView?
        var tv_address: TextView? = itemView.findViewById(R.id.tv_address) as TextView?
        var tvTime: TextView? = itemView.findViewById(R.id.tvTime) as TextView?
        var tv_course_status: TextView? = itemView.findViewById(R.id.tv_course_status) as TextView?
        var ivHeadImage: ImageView? = itemView.findViewById(R.id.ivHeadImage) as ImageView?
        var tvName: TextView? = itemView.findViewById(R.id.tvName) as TextView?
        var rb_teacher_rating: RatingBarView? = itemView.findViewById(R.id.rb_teacher_rating) as RatingBarView?
        var tv_money: TextView? = itemView.findViewById(R.id.tv_money) as TextView?
        var tv_teacher_score: TextView? = itemView.findViewById(R.id.tv_teacher_score) as TextView?
        var cb_check: CheckBox? = itemView.findViewById(R.id.cb_check) as CheckBox?
    }

    /**
     * Holds no view references, because TYPE_NONE rows are never bound.
     */
    class TypeNoneHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Receives the bound position and the class bean whenever a card's checkbox is clicked.
     */
    interface OnCheckBoxClick {
        fun click(position: Int, data: ContinueClassSingUpBean.Content.ClassList)
    }

    /**
     * Replaces any earlier checkbox callback. It takes effect for cards bound after the call.
     */
    fun setOnClickCheck(clickCallBack: OnCheckBoxClick) {
        this.clickCallBack = clickCallBack
    }

    /**
     * Receives the class id of a tapped card, or an empty string when the bean has none.
     */
    interface OnItemClickListener {
        fun onItemClick(classid: String)
    }

    /**
     * Replaces any earlier card-tap listener. Listeners are attached when a card is bound.
     */
    fun setOnItemClickListener(onItemClick: OnItemClickListener) {
        this.onItemClick = onItemClick
    }

}
