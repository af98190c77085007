/*
 * Shows a service screen as one RecyclerView list: a header of feature cards, a date row and a
 * calendar, then either a dated title with the classes for the selected day or a single login,
 * empty or error entry. Adapter callbacks change the selected time and edit the shared header
 * objects in place, then request that day's list. A separate request with no date fills the
 * adapter's map of days that have classes. Each day request takes a new id, so only the latest
 * response rebuilds the list. Login changes arrive over EventBus between onCreate and onDestroy
 * and rerun initData.
 */
package com.mellevia.MelleViaApp.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.AdmissionReportActivity
import com.mellevia.MelleViaApp.activity.CampusQueryActivity
import com.mellevia.MelleViaApp.activity.ClassScheduleCardActivity
import com.mellevia.MelleViaApp.activity.CommonProblemActivity
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.bean.CommonEmptyData
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.feture.service.ServiceProvider
import com.mellevia.MelleViaApp.feture.service.ui.ServiceCalendarData
import com.mellevia.MelleViaApp.feture.service.ui.ServiceCardData
import com.mellevia.MelleViaApp.feture.service.ui.ServiceDateData
import com.mellevia.MelleViaApp.feture.service.ui.ServiceListAdapter
import com.mellevia.MelleViaApp.feture.service.ui.ServiceTitleData
import com.mellevia.MelleViaApp.utils.UserUtils
import com.bellevex.JswApp.fragments.BaseFragment

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_service_back.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ServiceFragmentBak : BaseFragment() {
    /**
     * Sent as the page argument in every request; nothing here changes it from 1.
     */
    private var currPage: Int = 1
    /**
     * Replaced by a new ServiceProvider on each getServiceData and initPoint call, so it holds
     * only the most recent one.
     */
    private lateinit var serviceProvider :ServiceProvider
    // Asia/Shanghai, as the calendar's day titles and keys, so a tapped day asks for that day.
    private  val  simpleDateFormat  =  SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
    /**
     * Handed to the adapter in initView; every change here is followed by a notify call so the
     * list shows it.
     */
    private var mDataList = ArrayList<Any>()
    private var mAdapter: ServiceListAdapter? = null
    private var mHasDateMap: HashMap<String, String> = HashMap()


    override fun getContentView(): Int {
        return R.layout.fragment_service_back
    }

    /**
     * Kept as one instance and edited in place by the callbacks, so the item initHeadData puts at
     * index 1 shows the new date.
     */
    private var mServiceDateData = ServiceDateData(ServiceDateData.getTimeStr(), System.currentTimeMillis(),"今", 0x1100)
    private var mServiceCardData = ServiceCardData()
    /**
     * Selected day; initHeadData builds the calendar item from it on every rebuild.
     */
    private  var  mSelectTime = System.currentTimeMillis()
    /**
     * Bumped per day request so responses to older requests can be recognised and dropped.
     */
    private var mRequestId = 0

    /**
     * Set at the end of initView; initHeadData(true) and the date callbacks read it, so initView
     * must have run first.
     */
    private lateinit var mTitleClassData: ServiceTitleData

    companion object {
        fun newInstance():ServiceFragmentBak{
            Log.e("serviceFragment", "ServiceFragmentBak --------")
            return ServiceFragmentBak()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy so login events stop once the fragment is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter = ServiceListAdapter(activity, mDataList, mHasDateMap)
        recyclerView.adapter = mAdapter

        mAdapter?.apply {
            // Card index 0 and 1 need a user id and otherwise open login and stop; 2 and 3 open
            // with no check.
            setCardClickCallBack({
                when (it) {
                    0 -> { //课表卡片
                        if  (mUserID.isNullOrEmpty()){
                            gotoLogin()
                            return@setCardClickCallBack
                        }
                        val intent = Intent(activity, ClassScheduleCardActivity::class.java)
                        // Passes the current time, not the day selected in the calendar.
                        intent.putExtra("KEY_DATE",System.currentTimeMillis())
                        startActivity(Intent(intent))
                    }
                    1 -> {   // 入驻报告
                        if  (mUserID.isNullOrEmpty()){
                            gotoLogin()
                            return@setCardClickCallBack
                        }
                        val intent = Intent(activity, AdmissionReportActivity::class.java)
                        startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(activity, CampusQueryActivity::class.java)
                        startActivity(intent)
                    }
                    3 ->  {  //常见问题
                        val intent = Intent(activity, CommonProblemActivity::class.java)
                        startActivity(intent)
                    }
                }
            })

            setDataClickCallBack ({
            })

            // 日历条件 条目点击
            setDateChangeCallBack ({
                Log.e("kakakak", it.time.toString())
                // The shared date row and title are edited before the notify so the redraw already
                // shows the tapped day.
                mServiceDateData.date = ServiceDateData.getTimeStr(it.time)
                mServiceDateData.timeInMills = it.time
                mTitleClassData.title = getTitleDateDesc(it.time)
                mSelectTime = it.time
                mAdapter?.notifyDataSetChanged()
                // The response replaces the list body; the id check in getServiceData drops older
                // replies if days are tapped quickly.
                getServiceData(it.time)
            })
            setExpendCallBack( {
            })

            // 日历条展开 滚动更新
            setDateScrollCallBack({
                // Only the date text follows the scroll; timeInMills and mSelectTime keep the
                // selected day. Index 1 is the date row in the order initHeadData builds.
                mServiceDateData.date = ServiceDateData.getTimeStr(it)
                // RecyclerView throws when notified during layout, so the update is skipped then;
                // the catch keeps any other failure from crashing the scroll.
                if (!recyclerView.isComputingLayout) {
                    try {
                        mAdapter?.notifyItemChanged(1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            setDateClickCallBack ({
                // Same login rule as the cards; opens the schedule at the tapped item's time.
                if  (mUserID.isNullOrEmpty()){
                    gotoLogin()
                    return@setDateClickCallBack
                }
                val intent = Intent(activity, ClassScheduleCardActivity::class.java)
                Log.e("dayMIlls " , it.timeInMills.toString())
                intent.putExtra("KEY_DATE",it.timeInMills)
                startActivity(Intent(intent))
            })


            setTodaySelectCallBack ({
                // Same steps as a date change but using now. There is no notify here; the list
                // redraws when the response rebuilds it.
                mServiceDateData.date = ServiceDateData.getTimeStr(System.currentTimeMillis())
                mServiceDateData.timeInMills = System.currentTimeMillis()
                mSelectTime = System.currentTimeMillis()
                mTitleClassData.title = getTitleDateDesc(mSelectTime)
                getServiceData(System.currentTimeMillis())
            })
        }
        // Created last, after the callbacks that use it are set.
        mTitleClassData = ServiceTitleData(getTitleDateDesc(System.currentTimeMillis()))
    }

    private fun gotoLogin(){
        startActivity(Intent(activity, LoginActivity::class.java))
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {

    }

    override fun initData() {
        // Header without the title item, since no classes are loaded yet.
        initHeadData(false)
        if (mUserID.isNullOrEmpty()){
            // 没有登录
            mDataList.add(CommonEmptyData(R.drawable.icon_course_empty, "您还没有登录 请登录", "立即登录",{
                val intent = Intent(activity, LoginActivity::class.java)
                startActivity(intent)
            }))
        }else{
            // Two requests: one for the date dots, one for today's classes.
            initPoint()
            getServiceData(System.currentTimeMillis())
        }
    }

    internal fun initHeadData(isHaveDate:Boolean){
        // Order gives the indexes used elsewhere: 0 cards, 1 date row, 2 calendar, 3 title when
        // present.
        mDataList.clear()
        mDataList.add(mServiceCardData)
        mDataList.add(mServiceDateData)
        // A new calendar item is made on each rebuild, taken from mSelectTime.
        mDataList.add(ServiceCalendarData(mSelectTime))
        if (isHaveDate){
            mDataList.add(mTitleClassData)
        }
        mAdapter?.apply {
            notifyDataSetChanged()
        }
    }

    private fun getDateStr(timeStamp: Long):String{
       // Format yyyy-MM-dd in Asia/Shanghai, the date string the request sends.
       return simpleDateFormat.format(Date(timeStamp))
    }

    internal fun getServiceData(timeStamp: Long ){
        serviceProvider = ServiceProvider()
        val mDateStr = getDateStr(timeStamp)
        // The captured copy is compared with the field in both callbacks; any later call makes
        // this request's reply stale.
        val requestId = ++mRequestId
        serviceProvider.getServiceList(mUserID, currPage.toString(), mDateStr ,{
                if (requestId != mRequestId) return@getServiceList
                initHeadData(false)
                // Error entry whose retry reloads the dots and asks again for the same timestamp.
                mDataList.add(CommonEmptyData(R.drawable.icon_course_empty, getString(R.string.net_error), "点击重试",{
                    initPoint()
                    getServiceData(timeStamp)
                }))
                mAdapter?.notifyDataSetChanged()
            },{classDataList,dateMap ->
                if (requestId != mRequestId) return@getServiceList
                // No classes: header without the title plus a no-course entry whose action does
                // nothing.
                if (classDataList.isEmpty()){
                    initHeadData(false)
                    mDataList.add(CommonEmptyData(R.drawable.icon_course_empty, "该日期无课程", "",{

                    }))
                    mAdapter?.notifyDataSetChanged()
                }else{
                    // Title included at index 3, then the classes appended after it.
                    initHeadData(true)
                    mDataList.addAll(classDataList)
                    mAdapter?.notifyDataSetChanged()
                }
            })
    }

    internal fun initPoint(){
        serviceProvider = ServiceProvider()
        //date为null时获取日期的小点，不是当前日期的数据
        serviceProvider.getServiceList(mUserID, currPage.toString(), null ,{
            },{classDataList,dateMap ->
                mAdapter?.setHasDateMap(dateMap)
                mAdapter?.notifyDataSetChanged()
            })
    }

    private fun getTitleDateDesc(timeStamp: Long) :String{

        // No time zone is set here, so the title uses the device default zone, unlike
        // simpleDateFormat.
        val  dateFormat = SimpleDateFormat("MM月dd日")
        val  calendar = Calendar.getInstance()
        calendar.timeInMillis = timeStamp
        // Calendar numbers days 1 for Sunday to 7 for Saturday; for example 4 gives 周三.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        var dayDesc = "周日"
        when (dayOfWeek) {
            1-> {
                dayDesc = "周日"
            }
            2-> {
                dayDesc = "周一"
            }
            3-> {
                dayDesc = "周二"
            }
            4-> {
                dayDesc = "周三"
            }
            5-> {
                dayDesc = "周四"
            }
            6-> {
                dayDesc = "周五"
            }
            7-> {
                dayDesc = "周六"
            }
            else -> dayDesc = "周日"
        }
        // Gives a line of the form 以下是您MM月dd日（周三）的课程.
        return "以下是您" + dateFormat.format(calendar.time) + "（" + dayDesc + "）" + "的课程"
    }

    @Subscribe
    public fun onLoginStateChanged(loginEvent: LoginEvent){
        Log.e("onLoginstate", "onLoginstate --------" )
        // States 0 and 1 both reread the id and rebuild the list; any other state is ignored.
        when (loginEvent.loginState) {
            0->  {
                // activity!! throws if the event arrives while the fragment is not attached.
                mUserID = UserUtils.getStuId(activity!!)
                // initData clears the list and starts again, showing either the login prompt or
                // fresh requests.
                initData()
            }
            1-> {
                mUserID = UserUtils.getStuId(activity!!)
                initData()
            }
            else -> {

            }
        }
    }


}
