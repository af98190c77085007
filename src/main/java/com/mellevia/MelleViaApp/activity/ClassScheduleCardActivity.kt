/*
 * Shows a class timetable for one day, chosen on a month calendar that can expand to a year
 * picker. The day to open comes from the KEY_DATE extra (epoch millis) or defaults to now. Each
 * calendar pick rebuilds the list adapter with a new heading, stores the day as a yyyy-MM-dd
 * string in dateStr, and asks ServiceProvider for that day's classes when a user ID is present.
 * mDataList is the one list the adapter reads. Every response clears it and refills it with either
 * class rows or a single CommonEmptyData placeholder, then notifies the adapter. A separate
 * undated request marks the days that have classes on the calendar.
 */
package com.mellevia.MelleViaApp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.CommonEmptyData
import com.mellevia.MelleViaApp.feture.service.ServiceProvider
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassData
import com.mellevia.MelleViaApp.views.calendar.ArticleAdapter
import com.mellevia.MelleViaApp.views.calendar.group.GroupItemDecoration
import com.mellevia.MelleViaApp.views.calendar.group.GroupRecyclerView
import com.bellevex.JswApp.activitys.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class ClassScheduleCardActivity : BaseActivity(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener , View.OnClickListener, CalendarView.OnMonthChangeListener {


    /**
     * Day currently shown, as yyyy-MM-dd; it is lateinit, so initSelectCalendar must run before
     * any getScheduleData call reads it.
     */
    private lateinit var dateStr: String

    private var mAdapter: ArticleAdapter? = null

    private var mServiceProvider: ServiceProvider = ServiceProvider()
    /**
     * Year used when tv_month_day opens the year picker; it is set from the current year at start
     * and from every selected day.
     */
    private var mYear: Int = 0

    /**
     * Same instance is handed to every ArticleAdapter built here, so clearing and refilling it in
     * place, followed by notifyDataSetChanged, updates what is shown.
     */
    private var mDataList = ArrayList<Any>()

    override fun onMonthChange(year: Int, month: Int) {
        val tvDataTime = findViewById<TextView>(R.id.tv_dataTime)
        // The listener supplies a 1-based month, so it is printed without adjustment.
        tvDataTime.text = "$year" + "年" + month + "月"
    }

    override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
        findViewById<TextView>(R.id.tv_lunar)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_year)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_month_day)?.text =
            "${calendar?.month}月${calendar?.day}日"
        findViewById<TextView>(R.id.tv_year)?.text = "${calendar?.year}"
        findViewById<TextView>(R.id.tv_lunar)?.text = calendar?.lunar
        // The !! throws if the library ever passes a null day.
        this.mYear = calendar!!.year
        val tvDataTime = findViewById<TextView>(R.id.tv_dataTime)
        tvDataTime.text = "${calendar.year}年${calendar.month}月"

        // A new adapter is needed because the heading text for the picked day is fixed when the
        // adapter is constructed.
        mAdapter = ArticleAdapter(this, mDataList, getTitleDateDesc(calendar.timeInMillis))
        findViewById<GroupRecyclerView>(R.id.rv_course).adapter = mAdapter
        mAdapter?.notifyDataSetChanged()

        val date = calendar.timeInMillis
        dateStr = getDateStr(date)
        // With no user ID, the list keeps the login prompt added by initData and nothing is
        // requested.
        if (!mUserID.isNullOrEmpty()) {
            getScheduleData()
        }
    }

    override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
    }


    override fun onYearChange(year: Int) {
        // While the year view is open, the day label shows only the year.
        findViewById<TextView>(R.id.tv_month_day)?.text = "$year"

    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_class_schedule_card
    }

    override fun initData() {
        val year = findViewById<CalendarView>(R.id.calendarView)?.curYear
        val month = findViewById<CalendarView>(R.id.calendarView)?.curMonth

        mServiceProvider = ServiceProvider()
        Log.e("year ", "nian $year yue $month")

        // The login prompt entry is added without a notify call; it appears because the adapter
        // built in initView already holds mDataList.
        if (mUserID.isNullOrEmpty()) {
            mDataList.add(CommonEmptyData(0, "您还没有登录 请登录", "去登录") {
                startActivity(Intent(this, LoginActivity::class.java))
            })
        } else {
            // The calendar marks are requested first, then the list for dateStr, which initView
            // must already have set.
            initPoint()
            getScheduleData()
        }
    }


    override fun initView() {
        setTitle("课程表")
        isVisibleBack(true)

        findViewById<TextView>(R.id.tv_month_day)?.setOnClickListener {
            // A first tap expands the calendar. A tap while it is expanded switches to the year
            // picker for mYear and shows only the year.
            if (findViewById<CalendarLayout>(R.id.calendarLayout)!!.isExpand) {
                findViewById<CalendarView>(R.id.calendarView)?.showYearSelectLayout(mYear)
                findViewById<TextView>(R.id.tv_lunar)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_year)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_month_day)?.text = "$mYear"
                return@setOnClickListener
            }
            findViewById<CalendarLayout>(R.id.calendarLayout)?.expand()
        }

        initSelectCalendar();

        findViewById<TextView>(R.id.tv_year)?.text = "${findViewById<CalendarView>(R.id.calendarView)?.curYear}"
        // The !! makes a missing calendarView throw here rather than leave mYear at 0.
        mYear = findViewById<CalendarView>(R.id.calendarView)!!.curYear

        findViewById<TextView>(R.id.tv_month_day)?.text = "${findViewById<CalendarView>(R.id.calendarView)?.curMonth}月${findViewById<CalendarView>(R.id.calendarView)?.curDay}日"

        findViewById<TextView>(R.id.tv_lunar)?.text = "今日"
        findViewById<TextView>(R.id.tv_current_day)?.text = "${findViewById<CalendarView>(R.id.calendarView)?.curDay}"

        findViewById<GroupRecyclerView>(R.id.rv_course).layoutManager = LinearLayoutManager(this)
        findViewById<GroupRecyclerView>(R.id.rv_course).addItemDecoration(GroupItemDecoration<String, ServiceClassData>())
        mAdapter = ArticleAdapter(this, mDataList, getTitleDateDesc(System.currentTimeMillis()))
        findViewById<GroupRecyclerView>(R.id.rv_course).adapter = mAdapter
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_today).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView)?.scrollToCurrent();
        }
        findViewById<CalendarView>(R.id.calendarView)?.setOnCalendarSelectListener(this)
        findViewById<CalendarView>(R.id.calendarView)?.setOnYearChangeListener(this);
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(this)

        findViewById<ImageView>(R.id.iv_lastMonth).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_nextMonth).setOnClickListener(this)

    }

    /**
     * Only page 1 is ever requested, because nothing in this class changes the value.
     */
    private var currPage = 1


    private fun initSelectCalendar() {
        // Falls back to the current time when the extra is absent.
        val date = intent.getLongExtra(KEY_DATE, System.currentTimeMillis())
        dateStr = getDateStr(date)
        if (dateStr.isNullOrEmpty()) {
            dateStr = getDateStr(System.currentTimeMillis())
        }
        // The header month comes from the KEY_DATE date (or today) in Asia/Shanghai.
        val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        calendar.timeInMillis = date
        findViewById<TextView>(R.id.tv_dataTime).text =
            "${calendar.get(Calendar.YEAR)}年${calendar.get(Calendar.MONTH) + 1}月"

        val selectCalendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month the calendar's scroll
        // expects. For example, index 0 becomes month 1.
        selectCalendar.timeInMillis = date
        findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(
            selectCalendar.get(Calendar.YEAR),
            selectCalendar.get(Calendar.MONTH) + 1,
            selectCalendar.get(Calendar.DAY_OF_MONTH)
        );

    }


    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    fun getScheduleData() {
        Log.e("date", dateStr)
        // Keeps the day this request was made for. If another day is picked before a reply
        // arrives, dateStr differs and the late reply is dropped, so it cannot overwrite the newer
        // day's list.
        val requestDate = dateStr
        mServiceProvider.getScheduleList(mUserID, "$currPage", dateStr, {
            if (requestDate != dateStr) return@getScheduleList
            mDataList.clear()
            mDataList.add(
                CommonEmptyData(
                    R.drawable.icon_course_empty,
                    getString(R.string.net_error), "点击重试"
                ) {
                    // Retrying reads dateStr again, so it loads whichever day is selected at the
                    // time of the tap.
                    getScheduleData()
                })
            mAdapter?.notifyDataSetChanged()
        }, { classDataList, dateMap ->
            if (requestDate != dateStr) return@getScheduleList
            // An empty result shows a "no classes" placeholder instead of an empty list.
            if (classDataList.isEmpty()) {
                mDataList.clear()
                mDataList.add(CommonEmptyData(R.drawable.icon_course_empty, "该日期无课程", "") {
                    getScheduleData()
                })
                mAdapter?.notifyDataSetChanged()
            } else {
                mDataList.clear()
                mDataList.addAll(classDataList)
                mAdapter?.notifyDataSetChanged()
            }
        })
    }


    // Loads the whole schedule (no date filter) to mark class days on the calendar
    private fun initPoint() {
        // A null date asks for the schedule without a day filter. Failures are ignored, so the
        // calendar simply stays unmarked.
        mServiceProvider.getScheduleList(mUserID, "$currPage", null, {

        },
            { classDataList, dateMap ->
                if (classDataList.isNotEmpty()) {
                    // dateMap is applied only when at least one class came back.
                    findViewById<CalendarView>(R.id.calendarView)?.setSchemeDate(dateMap)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_lastMonth -> {
                findViewById<CalendarView>(R.id.calendarView).scrollToPre()
                // Each arrow moves the calendar by one month, then refreshes its notion of the
                // current date.
                findViewById<CalendarView>(R.id.calendarView).updateCurrentDate()
            }
            R.id.iv_nextMonth -> {
                findViewById<CalendarView>(R.id.calendarView).scrollToNext()
                findViewById<CalendarView>(R.id.calendarView).updateCurrentDate()
            }
        }
    }

    private fun getDateStr(timeStamp: Long): String {
        // Formats in the device's default time zone with the shared yyyy-MM-dd formatter. The
        // result is the day key sent to the service and compared in getScheduleData.
        return simpleDateFormat.format(Date(timeStamp))
    }

    private fun getTitleDateDesc(timeStamp: Long): String {
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("MM月dd日")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeStamp
        Log.e("---------", "$timeStamp")
        // Maps the Calendar weekday constant (SUNDAY is 1 through SATURDAY 7) to a short weekday
        // label for the list heading.
        val dayDesc: String = when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            Calendar.SUNDAY -> "周日"
            else -> "周日"
        }
        // The heading combines the month and day from sdf with the weekday label in full-width
        // brackets.
        return "以下是您" + sdf.format(calendar.time) + "（" + dayDesc + "）的课程"
    }

    companion object {
        /**
         * Intent extra key whose Long value, in epoch millis, picks the day selected on opening.
         */
        const val KEY_DATE = "KEY_DATE"
    }
}
