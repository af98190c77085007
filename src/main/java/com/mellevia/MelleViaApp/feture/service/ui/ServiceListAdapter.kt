/*
 * Drives a RecyclerView that mixes a head card, a horizontal calendar strip, a date row, section
 * titles, class entries, dividers and an empty placeholder in one list. getItemViewType maps each
 * element's runtime type to a view-type code, onCreateViewHolder inflates the holder for that
 * code, and onBindViewHolder casts both holder and data by the same code, so these three tables
 * must stay in step. User actions leave only through the optional callbacks stored by the
 * set...CallBack methods, and nothing fires until a callback is set. The calendar row does its
 * full setup once, guarded by isCalendarDataBind; after that it only receives date-map updates
 * flagged by setHasDateMap.
 */
package com.mellevia.MelleViaApp.feture.service.ui

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.CommonEmptyData
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.feture.common.CommonEmptyViewHolder
import com.mellevia.MelleViaApp.feture.product.ui.CourseDividerHolder
import com.mellevia.MelleViaApp.feture.service.ui.calendar.CalendarLinearLayoutManager
import com.mellevia.MelleViaApp.feture.service.ui.calendar.CalendarRecyclerAdapter
import com.mellevia.MelleViaApp.feture.service.ui.calendar.CalendarScrollListener

class ServiceListAdapter(context: Context, list: List<Any>, hasDataDateMap: HashMap<String, String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned only here, so the adapter shows whatever the caller's list holds; any change to
     * that list needs a notify call from the caller.
     */
    private var mDataList: List<Any> = list
    private val mContext: Context = context
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mHasDataDateMap: HashMap<String, String> = hasDataDateMap

    /**
     * Becomes true after the first full calendar setup. Setting it back to false, as the tip click
     * in bindDate does, makes the next bind rebuild the strip.
     */
    var isCalendarDataBind = false
    /**
     * Raised by setHasDateMap and cleared by bindCalendar once the new map has been pushed to the
     * calendar adapter. During a full setup the map is read directly and this flag is not used.
     */
    var isDateMapChanged = false

    private var mDataClickCallBack: ((ServiceClassData) -> Unit)? = null

    /**
     * Receives a code for the head-card entry that was tapped: 0 schedule, 1 report, 2 school
     * search, 3 question.
     */
    private var mCardClickCallBack: ((Int) -> Unit)? = null

    private var mExpendDateCallBack: (() -> Unit)? = null

    private var mTodaySelectCallBack: (() -> Unit)? = null

    private var mDateClickCallBack: ((ServiceDateData) -> Unit)? = null

    /**
     * Receives the millisecond time of the first visible calendar day once scrolling settles.
     */
    private var mDateScrollCallBack: ((Long) -> Unit)? = null

    private var mDateChangeCallBack: ((CalendarRecyclerAdapter.DayInfo) -> Unit)? = null

    /**
     * Created on the first calendar setup and reused by later rebuilds, so the calendar state and
     * the snap helper set-up run only once.
     */
    var mAdapter: CalendarRecyclerAdapter? = null

    private var mCalendarScrollListener: RecyclerView.OnScrollListener? = null

    private var mDateScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Sends no notify itself; the new map reaches the calendar only when the calendar row is bound
     * again.
     */
    fun setHasDateMap(hasDataDateMap: HashMap<String, String>) {
        this.mHasDataDateMap = hasDataDateMap
        this.isDateMapChanged = true
    }


    fun setDataClickCallBack(callBack: (ServiceClassData) -> Unit) {
        mDataClickCallBack = callBack
    }


    fun setCardClickCallBack(callBack: (Int) -> Unit) {
        mCardClickCallBack = callBack
    }


    fun setExpendCallBack(callBack: () -> Unit) {
        mExpendDateCallBack = callBack
    }


    fun setDateScrollCallBack(callBack: (Long) -> Unit) {
        mDateScrollCallBack = callBack
    }


    fun setDateChangeCallBack(callBack: (CalendarRecyclerAdapter.DayInfo) -> Unit) {
        mDateChangeCallBack = callBack
    }


    fun setDateClickCallBack(callBack: (ServiceDateData) -> Unit) {
        mDateClickCallBack = callBack
    }


    fun setTodaySelectCallBack(callBack: () -> Unit) {
        mTodaySelectCallBack = callBack
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // 4097 is the empty-placeholder code. Any code other than 0 to 4 and 4097 gets a divider
        // holder, which matches the 5 that getItemViewType returns for unknown items.
        return if (viewType != 4097) {
            when(viewType) {
                0 -> ServiceHeadHolder(mInflater.inflate(R.layout.item_service_head, parent, false))
                1 -> ServiceCalendarHolder(mInflater.inflate(R.layout.item_service_calendar, parent, false))
                2 -> ServiceClassTitleHolder(mInflater.inflate(R.layout.item_class_service_title, parent, false))
                3 -> ServiceClassHolder(mInflater.inflate(R.layout.item_list_article, parent, false))
                4 -> ServiceDateHolder(mInflater.inflate(R.layout.item_service_date, parent, false))
                else -> CourseDividerHolder(mInflater.inflate(R.layout.item_devider1, parent, false))
            }
        } else {
            CommonEmptyViewHolder.createHolder(mInflater, parent)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList[position]
        // The casts depend on getItemViewType giving the same code onCreateViewHolder used; items
        // with code 5 have nothing to bind.
        when (getItemViewType(position)) {
            0 -> bindCard(holder as ServiceHeadHolder, data as ServiceCardData)
            1 -> bindCalendar(holder as ServiceCalendarHolder, data as ServiceCalendarData)
            2 -> bindTitle(holder as ServiceClassTitleHolder, data as ServiceTitleData)
            3 -> bindClassData(holder as ServiceClassHolder, data as ServiceClassData)
            4 -> bindDate(holder as ServiceDateHolder, data as ServiceDateData)
            4097 -> (holder as CommonEmptyViewHolder).bindData(data as CommonEmptyData)
            else -> {}
        }
    }

    private fun bindClassData(holder: ServiceClassHolder, data: ServiceClassData) {
        holder.classDescribeTextView.text = data.numDesc
        holder.classNameTextView.text = data.class_name.toString()
        holder.timeTextView.text = data.timeRect
        if (!data.class_season_name.isNullOrEmpty()) {
            // Shows only the first character of the season name. When the name is null or empty,
            // the text is cleared.
            holder.typeTextView.text = data.class_season_name.toString().substring(0, 1)
        } else {
            holder.typeTextView.text = ""
        }
        // The item's style sets both the badge shape and its text color, so the two always match.
        holder.typeTextView.background = StyleData.getSeasonShape(data.style)
        holder.typeTextView.setTextColor(StyleData.getSeasonTextColor(data.style))
        holder.teacherNameTextView.text = data.class_teacher_name.toString()
        holder.posTextView.text = data.area
        // The lambda captures this bind's data, so a recycled holder reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            mDataClickCallBack?.invoke(data)
        }
        holder.classRoomTextView.text = data.classRoomInfo
    }

    private fun bindTitle(holder: ServiceClassTitleHolder, data: ServiceTitleData) {
        holder.titleTextView.text = data.title
    }

    private fun bindCalendar(holder: ServiceCalendarHolder, data: ServiceCalendarData?) {
        if (!this.isCalendarDataBind) {
            this.isCalendarDataBind = true
            holder.getMRecyclerView().layoutManager = CalendarLinearLayoutManager(this.mContext, LinearLayoutManager.HORIZONTAL, true)
            holder.getMRecyclerView().itemAnimator = DefaultItemAnimator()
            holder.getMRecyclerView().setHasFixedSize(true)
            if (this.mAdapter == null) {
                // The snap helper is attached only when the adapter is first created, because a
                // RecyclerView that already has a fling listener throws if a second snap helper is
                // attached.
                PagerSnapHelper().attachToRecyclerView(holder.getMRecyclerView())
                mAdapter = CalendarRecyclerAdapter(mContext, object : CalendarRecyclerAdapter.OnItemSelectListener {
                    override fun onItemSelect(dayInfo: CalendarRecyclerAdapter.DayInfo?) {
                        // Selections that arrive with no day info are dropped without notifying
                        // the caller.
                        if (dayInfo == null) {
                            return
                        } else {
                            mDateChangeCallBack?.invoke(dayInfo)
                        }
                    }

                })
            }
            // Loads the calendar with the current date map and the present time on every full
            // setup, including rebuilds.
            mAdapter?.setCurrentTime(this.mHasDataDateMap, System.currentTimeMillis())
            // Removes the listeners from an earlier setup before adding new ones, so a rebuild
            // does not stack duplicate listeners that would report each scroll twice.
            mCalendarScrollListener?.let { holder.getMRecyclerView().removeOnScrollListener(it) }
            mDateScrollListener?.let { holder.getMRecyclerView().removeOnScrollListener(it) }
            mCalendarScrollListener = CalendarScrollListener().also { holder.getMRecyclerView().addOnScrollListener(it) }
            holder.getMRecyclerView().adapter = this.mAdapter
            // Jumps without animation to the fixed start index 100 of the calendar adapter.
            holder.getMRecyclerView().scrollToPosition(100)

            mDateScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val daySelectTime = mAdapter?.getCurrIndexTime(firstVisibleItemPosition)
                    // Reports only when scrolling has settled (SCROLL_STATE_IDLE), using the first
                    // visible day. It falls back to the current time if the adapter has no time
                    // for that index.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Log.e("daySelectTime", "index $firstVisibleItemPosition daySelectTime $daySelectTime")
                        mDateScrollCallBack?.invoke(daySelectTime ?: System.currentTimeMillis())
                    }
                }
            }.also { holder.getMRecyclerView().addOnScrollListener(it) }
        } else if (this.isDateMapChanged) {
            // Clears the flag before pushing the map, so each change is sent once. The map goes to
            // the adapter found on the view, not to mAdapter.
            this.isDateMapChanged = false
            (holder.getMRecyclerView().adapter as CalendarRecyclerAdapter).setmHasDateMap(this.mHasDataDateMap)
        }
    }


    /**
     * data is not read here; the card only wires its four fixed entries to the codes listed at
     * mCardClickCallBack.
     */
    private fun bindCard(holder: ServiceHeadHolder, data: ServiceCardData?) {
        holder.questionLinearLayout.setOnClickListener {
            mCardClickCallBack?.invoke(3)
        }
        holder.reportLinearLayout.setOnClickListener {
            mCardClickCallBack?.invoke(1)
        }
        holder.scheduleLinearLayout.setOnClickListener {
            mCardClickCallBack?.invoke(0)
        }

        holder.schoolSearchLinearLayout.setOnClickListener {
            mCardClickCallBack?.invoke(2)
        }

    }

    private fun bindDate(holder: ServiceDateHolder, data: ServiceDateData) {
        holder.dateTextView.setOnClickListener {
            mExpendDateCallBack?.invoke()
        }
        holder.tipTextView.setOnClickListener {
            // Resets the date to the string for today, clears isCalendarDataBind and refreshes the
            // whole list, so the calendar row runs a full setup again. Only then is the caller
            // told.
            data.date = ServiceDateData.getTimeStr()
            this.isCalendarDataBind = false
            notifyDataSetChanged()
            mTodaySelectCallBack?.invoke()
        }
        holder.itemView.setOnClickListener {
            mDateClickCallBack?.invoke(data)
        }
        // setOnClickListener replaces the earlier listener on dateTextView, so tapping the date
        // text calls mDateClickCallBack, not mExpendDateCallBack.
        holder.dateTextView.setOnClickListener {
            mDateClickCallBack?.invoke(data)
        }
        holder.dateTextView.text = data.date
    }

    override fun getItemViewType(position: Int): Int {
        val data = mDataList[position]
        // Any item that matches none of these types gets 5, which is drawn as a divider row.
        return when(data) {
            is ServiceClassData -> 3
            is ServiceTitleData -> 2
            is ServiceCalendarData -> 1
            is ServiceCardData -> 0
            is ServiceDateData -> 4
            is CommonEmptyData -> 4097
            else -> 5
        }
    }
}
