/*
 * Shows a paged, filterable list of courses and keeps every filter choice in one ReqSearch object,
 * reqSearch, which is the state that all the request code reads. initView reads the intent extras
 * into reqSearch and builds the adapters. If a RespFilter came with the intent, success() applies
 * it at once; otherwise getAllFilterData fetches it first and then calls success(). success()
 * copies the filter lists and derives the default selections, and getRefreshDatas turns reqSearch
 * and pageCount into a form body and posts it. The dropdowns, the drawer and the new-intent path
 * each write into reqSearch, reset pageCount to 1 and then request a refresh, in that order.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.SearchResultTagAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.CourseStateColorUtil
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.ReqSearch
import com.mellevia.MelleViaApp.bean.RespArea
import com.mellevia.MelleViaApp.bean.RespClassTime
import com.mellevia.MelleViaApp.bean.RespClassType
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.bean.RespGtname
import com.mellevia.MelleViaApp.bean.RespSeason
import com.mellevia.MelleViaApp.bean.RespSubject
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.interfaces.OnFilterDataInterfaces
import com.mellevia.MelleViaApp.interfaces.OnItemChildClickListener
import com.mellevia.MelleViaApp.utils.ConstantUtils
import com.mellevia.MelleViaApp.utils.DataInterfaceCallbackUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.ImageView.RoundedImageView
import com.mellevia.MelleViaApp.views.dialog.PopCampusDialog
import com.mellevia.MelleViaApp.views.dialog.PopGradeDialog
import com.mellevia.MelleViaApp.views.dialog.PopSeasonDialog
import com.mellevia.MelleViaApp.views.dialog.PopSubjectDialog
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_search_result.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles header and drawer taps through the onClick override, because each view registers this
 * activity as its listener. onItemClick opens the detail screen for a tapped course row.
 */
class SearchResultActivity : BaseActivity(), AdapterView.OnItemClickListener {


    /**
     * Each dialog is built again on every tap of its header. It is kept in a field so that the
     * item callbacks can dismiss it.
     */
    private var popGradeDialog: PopGradeDialog? = null
    private var popSubjectDialog: PopSubjectDialog? = null
    private var popSeasonDialog: PopSeasonDialog? = null
    private var popCampusDialog: PopCampusDialog? = null

    /**
     * Built in initView over dataList. The two-argument success() passes it the replaced list on
     * refresh and the grown list on load more.
     */
    private var adapter: BaseRecyclerAdapter<RespCourse.RespCourseChild2>? = null
    /**
     * grade_name, grade_id, gt_id and gt_name are set only by success() in TYPE_NORMAL, from
     * entries whose status is "1". When several entries match, the last one wins.
     */
    private var grade_name: String? = null
    private var grade_id: String? = null
    private var gt_id: String? = null
    private var gt_name: String? = null
    /**
     * On a refresh this field is replaced by the response list, and on load more the response is
     * appended to it.
     */
    private var dataList: MutableList<RespCourse.RespCourseChild2> = ArrayList()
    /**
     * The 1-based page that is sent as curPage. onLoadMore raises it before the request. The
     * failure paths lower it again and never let it drop below 1.
     */
    private var pageCount: Int = 1
    /**
     * Every dropdown, drawer and intent value is written into this object. getRefreshDatas reads
     * only this object to decide which form fields to send.
     */
    private var reqSearch: ReqSearch? = null ///请求接口类
    /**
     * The *Status methods change its checked flags in place. While it is null, the retry button
     * fetches the filter data again instead of only the course list.
     */
    private var respFilterBean: RespFilter? = null //筛选数据传递过来数据类
    /**
     * success() points these four lists at the lists inside respFilterBean. The one exception is
     * subjectList, which getDatasSbuject later replaces with a list fetched for the chosen stage.
     */
    private var gtnameList: MutableList<RespGtname>? = null
    private var subjectList: MutableList<RespSubject>? = null
    private var seasonList: MutableList<RespSeason>? = null
    private var areaList: MutableList<RespArea>? = null

    /**
     * These are the tag adapters for the class-type and class-time groups in the drawer. success()
     * fills them with the "class" and "time" keys.
     */
    private var historyTagAdapter: SearchResultTagAdapter<RespClassType>? = null
    private var historyTagTimeAdapter: SearchResultTagAdapter<RespClassTime>? = null
    private var subjectName: String? = null
    /**
     * Filled from respFilterBean.classType and respFilterBean.classTime in success(), and then
     * handed to the tag adapters.
     */
    private var historyList: MutableList<RespClassType> = ArrayList()
    private var historyTimeList: MutableList<RespClassTime> = ArrayList()

    private var historyList1: MutableList<RespClassType> = ArrayList()
    private var historyTimeList2: MutableList<RespClassTime> = ArrayList()
    /**
     * Both values come from the intent. They prefill area_id and dept_id in reqSearch, and when
     * both are present success() also marks the matching area and campus as checked.
     */
    private var app_area_id: String? = null
    private var app_campus_id: String? = null

    /**
     * Set to "TYPE_NORMAL" unless the intent names another type. Only in TYPE_NORMAL does
     * success() pick a stage and grade, and only then does getRefreshDatas send gt_id and
     * grade_id. The value is also passed to getFilterData.
     */
    private var respFilterType = "TYPE_NORMAL"

    companion object {
        /**
         * The intent extra key whose value becomes the default subject_id.
         */
        const val CART_SUBJECT_ID = "CART_SUBJECT_ID"
    }

    /**
     * An empty string means no subject was passed in. success() applies this value only while
     * canSetSubjectID is still true.
     */
    private var mCartSubjectID = ""

    /**
     * reqSearch must exist before any extra is copied into it, which is why it is created first.
     * The adapters and the loading state must also be in place before success() or
     * getAllFilterData starts a request.
     */
    override fun initView() {
        reqSearch = ReqSearch()
        // The extra is cast with a nullable type, so a missing extra gives null, and that null
        // later sends the flow through getAllFilterData.
        respFilterBean = intent?.getSerializableExtra("respFilter") as RespFilter?
        respFilterType = intent?.getStringExtra("respFilterType") ?: ""
        app_campus_id = intent.getStringExtra("app_campus_id")
        app_area_id = intent.getStringExtra("app_area_id")
        // Campus and area passed in by the caller are written in before the first request, so the
        // very first page is already filtered by them.
        if (!app_campus_id.isNullOrEmpty()) {
            reqSearch?.dept_id = app_campus_id
        }
        if (!app_area_id.isNullOrEmpty())
            reqSearch?.area_id = app_area_id

        // A missing extra becomes "" through the elvis operator. Falling back to TYPE_NORMAL here
        // keeps the later equality checks on a known value.
        if (respFilterType.isEmpty()) {
            respFilterType = "TYPE_NORMAL"
        }
        mCartSubjectID = intent?.getStringExtra(CART_SUBJECT_ID) ?: ""
        // In TYPE_KAKA the grade header is hidden, and getRefreshDatas also leaves gt_id and
        // grade_id out of the request.
        if (respFilterType == "TYPE_KAKA"){
            ll_grade.beGone()
        }
        //首页上面搜索
        val searchWord = intent?.getStringExtra("searchWord")
        // The keyword is set, and shown in the search box, only when the word is non-empty.
        if (searchWord.isNullOrEmpty().not()) {
            reqSearch?.keyword = searchWord
            etTopSearch.text = searchWord
        }

        historyTagAdapter = SearchResultTagAdapter(this)
        flowLayout.adapter = historyTagAdapter
        // Tag taps here do nothing further. The selection is read from the adapter only when
        // tv_complete is pressed.
        historyTagAdapter?.setOnClickItemTagClick { _, _ -> }

        historyTagTimeAdapter = SearchResultTagAdapter(this)
        flowLayoutTime.adapter = historyTagTimeAdapter

        // The loading state stays until a response or failure from one of the requests replaces
        // it.
        statusView.showLoading() //加载中

        // The layout's starting switch states seed these flags. An unchecked switch leaves the
        // flag null, so getRefreshDatas leaves that field out until tv_complete writes "0".
        if (sw_hideSchool.isChecked) {
            reqSearch?.class_is_net = "1"
        }
        if (sw_class.isChecked) {
            reqSearch?.class_is_full = "1"
        }

        smartRefreshLayout.setEnableRefresh(true) //是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadMore(true) //是否启用上拉加载功能

        rv_course.layoutManager =
            LinearLayoutManager(this)//LinearLayoutManager 创建线性布局列表 设置垂直或水平方向的列表布局，以及反转布局的的显示顺序。
        // Each row binds one RespCourseChild2 into item_course3. The next-class tag is hidden when
        // next_class_no is null or empty.
        adapter = object : BaseRecyclerAdapter<RespCourse.RespCourseChild2>(
            dataList,
            R.layout.item_course3, this@SearchResultActivity
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespCourse.RespCourseChild2?,
                position: Int
            ) {
                //这里来填充每个实体类数据 SmartViewHolder是对ViewHolder的封装  model是RespCourse.RespCourseChild2 表示实体类
                if (model?.next_class_no.isNullOrEmpty()) {
                    /**gone  不显示，节省空间 ， invisible不显示，保留空间 visible 显示*/
                    holder?.findViewById<View>(R.id.tv_tag2)?.beGone()
                } else
                    holder?.findViewById<View>(R.id.tv_tag2)?.beVisible()
                holder?.text(R.id.tv_courseName, model?.class_name) //课程名
                holder?.text(R.id.tv_classNo, model?.class_no) //班级 编号
                holder?.text(R.id.tv_startTime, model?.class_start_time) //开课时间
                // The date range is the two values joined by a dash, so open "A" and end "B" show
                // as "A-B". A null open date prints as the text "null" through toString.
                holder?.text(
                    R.id.tv_data,
                    model?.class_open_date.toString() + "-" + model?.class_end_date
                )

                //课程状态 tv_state
                val tvState = holder?.findViewById<View>(R.id.tv_course_status) as TextView
                // The same status string is used as the label and as the key for
                // CourseStateColorUtil's text colour and background, so all three stay in step.
                tvState.text = model?.course_status.toString()
                tvState.setTextColor(
                    CourseStateColorUtil.getTextColor(
                        model?.course_status.toString()
                    )
                )
                tvState.background =
                    CourseStateColorUtil.getTextDrawable(model?.course_status.toString())

                holder?.text(R.id.tv_campusName, model?.class_campus_name)//校名

                //填充圆形头像（用到Glide框架）
                Glide.with(this@SearchResultActivity).load(model?.class_teacher_img)
                    .into(holder?.findViewById<View>(R.id.riv_teacherImg) as RoundedImageView)
                holder?.text(R.id.tv_teacherName, model?.class_teacher_name) //老师名字
                // For example, a cost of 120 gives "¥ 120". The span covers only index 0 to 1, so
                // only the yen sign is drawn at 70% size.
                val spValue = "¥ " + model?.class_cost
                val ssb = SpannableString(spValue)
                ssb.setSpan(
                    RelativeSizeSpan(0.7f), 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )  //¥
                holder?.text(R.id.tv_price, ssb) //课程价格

                //季度角标
                val seasonTag = holder!!.findViewById<View>(R.id.tv_tag) as TextView
                // StyleData decides the badge background and text colour from the row's style
                // value.
                seasonTag.background = StyleData.getSeasonShape(model?.style)
                seasonTag.setTextColor(StyleData.getSeasonTextColor(model?.style))
                // The badge shows only the first character of the season name. When the name is
                // empty the badge text is cleared.
                if (!model?.class_season_name.isNullOrEmpty()) {
                    seasonTag.text = model?.class_season_name?.substring(0, 1)
                } else {
                    seasonTag.text = ""
                }
            }
        }
        // Setting the adapter before any request means the responses only need to refresh or load
        // more into it.
        rv_course.adapter = adapter

        // With filter data already passed in, success() applies it and requests page 1. Otherwise
        // the filter data is fetched first, and its callback calls success().
        if (respFilterBean != null) {
            success() //网络请求
        } else {
            Log.e("lalalalalal", "222222222  " + respFilterType)
            getAllFilterData()
        }
    }

    /**
     * The grade, filter, subject, season and campus headers, the back button, the drawer's reset
     * and done buttons, and the search box all route to onClick.
     */
    override fun initListener() {
        ll_grade.setOnClickListener(this)
        ll_filtrate.setOnClickListener(this)
        ll_subject.setOnClickListener(this)
        ll_season.setOnClickListener(this)
        ll_campus.setOnClickListener(this)

        iv_back.setOnClickListener(this)
        tv_reset.setOnClickListener(this)
        tv_complete.setOnClickListener(this)

        etTopSearch.setOnClickListener(this)

        //上拉加载或下拉的监听事件
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // The page is raised before the request. If the request fails, onFailure lowers it
            // back, so a failed load more can be tried again for the same page.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageCount += 1
                getRefreshDatas(ConstantUtils.RefreshOrLoadmore.LOADMORE)
            }

            // A pull-down always starts again from page 1 and shows the loading state.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageCount = 1
                statusView.showLoading()
                getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
            }
        })
    }

    /**
     * Registers the retry action and the drawer sync. Both depend on fields that initView has
     * already set up.
     */
    override fun initData() {
        /**点击重试从新获取网络数据*/
        statusView.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //新刷新
                pageCount = 1
                statusView.showLoading()
                // If the filter data never arrived, retry fetches it again, and its callback then
                // refreshes the list. Otherwise only page 1 of the course list is requested again.
                if (respFilterBean == null) {
                    getAllFilterData()
                } else {
                    getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
                }
            }
        })

        // When the drawer opens, the tags and switches are reset to the last values applied
        // through tv_complete. Any edits that were never confirmed are therefore dropped.
        drawerLayout.setDrawerListener(object : DrawerLayout.DrawerListener {

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {

                historyTagTimeAdapter?.let {
                    // When no week value has been applied, an empty string is passed, so no time
                    // tag is preselected from reqSearch.
                    it.setWeekDefaultSelect(reqSearch?.class_week_val ?: "")
                }

                historyTagAdapter?.let {
                    it.setClassType("class", reqSearch?.ct_id ?: "")
                }

                // A switch shows as on only when the stored flag is exactly "1". Null and "0" both
                // show it as off.
                sw_class.isChecked = reqSearch?.class_is_full == "1"

                sw_hideSchool.isChecked = reqSearch?.class_is_net == "1"
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    /**
     * Takes the new search word, which may be null and then clears the keyword. It resets the
     * drawer defaults, selects the first subject, season and campus, and restores the header
     * labels before requesting page 1. The grade label is left as it is; only its colour is reset.
     */
    override fun onNewIntent(intent: Intent?) {
        val searchWord = intent?.getStringExtra("searchWord")
        reqSearch?.keyword = searchWord
        etTopSearch.text = searchWord
        initializeStatus()
        setSelectedFirest()
        setTextStatus()
        tv_grade.setTextColor(resources.getColor(R.color.color_333333))
        pageCount = 1 //刷新到第一页
        statusView.showLoading()
        getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The header turns green with an up arrow while its popup is open. The dismiss
            // listener returns every header to grey with a down arrow.
            R.id.ll_grade//选择年级
            -> {
                tv_grade.setTextColor(resources.getColor(R.color.color_11a556))
                tv_grade.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0)
                popGradeDialog = PopGradeDialog(this, null)
                    .setList(gtnameList)
                    .setItemClick(object : OnItemChildClickListener {
                        override fun onItemClickListener(view: View, position: Int, child: Int) {
                            // position indexes the stage and child indexes the grade within that
                            // stage. These locals shadow the fields of the same name.
                            val gt_id = gtnameList?.get(position)?.gt_id
                            val grade_id = gtnameList?.get(position)?.child?.get(child)?.grade_id
                            tv_grade.text =
                                gtnameList?.get(position)?.child?.get(child)?.grade_name

                            //适配item点击响应效果
                            setGradeStatus(position, child)
                            popGradeDialog?.dismiss()
                            pageCount = 1 //刷新到第一页
                            statusView.showLoading()
                            // A grade change does not refresh the list here. getDatasSbuject
                            // fetches the stage's subjects first, resets the other selections to
                            // their first items, and only then requests page 1.
                            reqSearch?.grade_id = grade_id
                            reqSearch?.gt_id = gt_id
                            getDatasSbuject(gt_id)
                        }
                    })

                popGradeDialog?.showAsDropDown(view)
                popGradeDialog?.setOnDismissListener {
                    setImageStatus()
                }
            }
            R.id.ll_filtrate//筛选
            -> {
                // The same header both opens and closes the right drawer, depending on its current
                // state.
                if (drawerLayout.isDrawerOpen(right_drawer_layout)) {
                    drawerLayout.closeDrawer(right_drawer_layout)
                } else {
                    drawerLayout.openDrawer(right_drawer_layout)
                }
            }
            R.id.ll_subject//学科
            -> {
                tv_subject.setTextColor(resources.getColor(R.color.color_11a665))
                tv_subject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0)

                popSubjectDialog = PopSubjectDialog(
                    this@SearchResultActivity,
                    object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // The position indexes subjectList, which may be the list fetched for
                            // the current stage rather than respFilterBean.subject.
                            val subject_id = subjectList?.get(position)?.subject_id

                            popGradeDialog?.dismiss()
                            reqSearch?.subject_id = subject_id
                            // Once the user has picked a subject, mCartSubjectID no longer
                            // overrides subject_id if success() runs again.
                            canSetSubjectID = false
                            subjectStatus(position)
                            tv_subject.text = subjectList?.get(position)?.subject_name
                            popSubjectDialog?.dismiss()
                            pageCount = 1 //刷新到第一页
                            statusView.showLoading()
                            getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
                        }
                    }, subjectList?.size ?: 0
                ).setList(subjectList)

                popSubjectDialog?.showAsDropDown(view)
                popSubjectDialog?.setOnDismissListener {
                    setImageStatus()
                }
            }
            R.id.ll_season//季节
            -> {
                tv_season.setTextColor(resources.getColor(R.color.color_11a556))
                tv_season.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0)

                popSeasonDialog = PopSeasonDialog(
                    this@SearchResultActivity,
                    seasonList?.size ?: 0,
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        val st_id = seasonList?.get(position)?.st_id
                        // Sets st_id and the header label from the tapped season, marks only that
                        // season as checked, and then reloads page 1.
                        tv_season.text = seasonList?.get(position)?.st_name
                        popGradeDialog?.dismiss()
                        reqSearch?.st_id = st_id
                        seasonStatus(position)
                        popSeasonDialog?.dismiss()
                        pageCount = 1 //刷新到第一页
                        statusView.showLoading()
                        getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
                    }).setList(seasonList)

                popSeasonDialog?.showAsDropDown(view)
                popSeasonDialog?.setOnDismissListener {
                    setImageStatus()
                }
            }
            R.id.ll_campus//校区
            -> {
                tv_campus.setTextColor(resources.getColor(R.color.color_11a556))

                val listener = object : OnItemChildClickListener {
                    override fun onItemClickListener(view: View, position: Int, child: Int) {
                        // area_id comes from the tapped area and dept_id from the tapped campus
                        // inside it. The header shows the area name, not the campus name.
                        val area_id = areaList?.let {
                            areaList?.get(position)?.area_id
                        }
                        val dept_id = areaList?.get(position)?.child?.get(child)?.dept_id
                        tv_campus.text = areaList?.let {
                            areaList?.get(position)?.area_name
                        }
                        popGradeDialog?.dismiss()
                        reqSearch?.area_id = area_id
                        reqSearch?.dept_id = dept_id
                        campusStatus(position, child)
                        popCampusDialog?.dismiss()
                        pageCount = 1 //刷新到第一页
                        statusView.showLoading()
                        getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
                    }
                }

                // The popup height is the space from the bottom of view to the bottom of
                // containerView. For example, a container 1600 px tall and a view bottom of 200
                // give 1400. view must be non-null here, or the !! throws.
                val height = containerView.measuredHeight - view!!.bottom

                popCampusDialog =
                    PopCampusDialog(this@SearchResultActivity, height, listener).setList(
                        areaList
                    )

                popCampusDialog?.showAsDropDown(view)
                popCampusDialog?.setOnDismissListener {
                    setImageStatus()
                }
            }

            R.id.iv_back//返回
            -> {
                finish()
            }
            // Resets only the drawer's tags, switches and their reqSearch fields. No request is
            // sent until tv_complete is pressed. When respFilterBean is null, nothing changes.
            R.id.tv_reset//让状态和判断条件都恢复最初的样子
            -> {
                initializeStatus() //默认全部重置
            }
            R.id.tv_complete//完成
            -> {
                // Copies the drawer state into reqSearch. The switches are written explicitly as
                // "1" or "0", so both states are sent, whereas initView left an unchecked switch
                // as null. The drawer closes after the request has been started.
                val classTimes = historyTagTimeAdapter?.getSelectTimeIDs()
                reqSearch?.class_week_val = classTimes
                val classTypes = historyTagAdapter?.getClassType()
                reqSearch?.ct_id = classTypes
                if (sw_hideSchool.isChecked) {
                    reqSearch?.class_is_net = "1"
                } else {
                    reqSearch?.class_is_net = "0"
                }
                if (sw_class.isChecked) {
                    reqSearch?.class_is_full = "1"
                } else {
                    reqSearch?.class_is_full = "0"
                }
                pageCount = 1 //刷新到第一页
                statusView.showLoading()
                getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
                drawerLayout.closeDrawer(right_drawer_layout)
            }
            R.id.etTopSearch//搜索框
            -> {
                // Opens SearchActivity for a result with request code 10001.
                startActivityForResult(Intent(this, SearchActivity::class.java), 10001)
            }
        }
    }

    //popDialog 消失的时候设置 图片样式
    private fun setImageStatus() {
        setTextColor333333()
        tv_subject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0)
        tv_season.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0)
        tv_campus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0)
        tv_grade.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0)
    }

    //获取筛选数据
    private fun getAllFilterData() {
        // On failure success() never runs, so the retry screen is shown, and retry fetches the
        // filter data again.
        DataInterfaceCallbackUtils.getFilterData(object : OnFilterDataInterfaces {
            override fun onFilterData(respFilter: RespFilter?, type: String) {
                respFilterBean = respFilter
                success()  //获取完 筛选网络请求数据后 传递进来的
            }

            override fun onError(call: Call<Mobile<RespFilter>>?, t: Throwable?) {
                statusView.showEmpty(R.drawable.icon_net_faile, "", "重试")
            }
        }, respFilterType)
    }

    /**
     * Starts true. It is set to false when the user picks a subject, or when setSelectedFirest
     * selects the first subject.
     */
    private var canSetSubjectID = true
    /**
     * Copies the filter lists from respFilterBean and takes the checked subject as the default. In
     * TYPE_NORMAL it picks the stage and grade flagged "1", lets a cart subject override the
     * subject, and marks the intent's area and campus as checked. It ends by requesting the
     * current pageCount, which is 1 on every path that calls it.
     */
    private fun success() {
        Log.e("lalalalalal", "11111111111")
        //设置学科年级选择的状态栏状态
        //设置学科选项数据初始化值
        if (respFilterBean != null) {
            if (respFilterBean?.gtname != null) {
                //清除原来的数据 如果列表非空就删除，获取新的列表
                gtnameList?.let {
                    gtnameList?.clear()
                }
                gtnameList = respFilterBean?.gtname
            }

            if (respFilterBean?.subject != null) {
                //清除原来的数据
                subjectList?.let {
                    subjectList?.clear()
                }

                subjectList = respFilterBean?.subject

                // Each subject with checked == true sets subject_id, so the last checked one wins.
                // If that subject is the first entry, the header keeps its default text and
                // colour.
                var index = 0
                subjectList?.let {
                    for (subjectBean in subjectList!!) {
                        val position = index++

                        if (subjectBean.checked == true) {
                            reqSearch?.subject_id = subjectBean.subject_id
                            subjectName = subjectBean.subject_name

                            if (position != 0) {
                                tv_subject.setTextColor(resources.getColor(R.color.color_11a556))
                                tv_subject.text = subjectName
                            }
                        }
                    }
                }
            }

            if (respFilterBean?.season != null) {
                //清除原来的数据
                seasonList?.let {
                    seasonList?.clear()
                }
                seasonList = respFilterBean?.season
            }
            if (respFilterBean?.area != null) {
                //清除原来的数据
                areaList?.let {
                    areaList?.clear()
                }
                areaList = respFilterBean?.area
            }

            if (respFilterBean?.classType != null) {
                //清除原来的数据
                historyList?.let {
                    historyList?.clear()
                }
                // The lists are handed to the tag adapters under the "class" and "time" keys.
                // initializeStatus later changes the checked flags on these same entries.
                historyList = respFilterBean?.classType!!
                historyTagAdapter?.onlyAddAll("class", historyList)
            }
            if (respFilterBean?.classTime != null) {
                //清除原来的数据
                historyTimeList?.let {
                    historyTimeList?.clear()
                }
                historyTimeList = respFilterBean?.classTime!!
                historyTagTimeAdapter?.onlyAddAll("time", historyTimeList)
            }
        }

        if (respFilterType == "TYPE_NORMAL") {
            Log.e("lalalalalal", "222222222")
            // In TYPE_NORMAL, gtname must be non-null, or the !! throws. Every stage and grade
            // with status "1" is marked checked, but no flag is cleared on the others.
            if (respFilterBean?.gtname?.size!! > 0) {
                for (i in 0..(respFilterBean?.gtname!!.size - 1)) {
                    if (respFilterBean?.gtname!![i].status == "1") {
                        //年部ID
                        gt_id = respFilterBean?.gtname!![i].gt_id
                        gt_name = respFilterBean?.gtname!![i].gt_name
                        respFilterBean?.gtname!![i].checked = true
                        Log.e("lalalalalal", reqSearch?.gt_id.toString())
                        reqSearch?.gt_id = gt_id
                    }
                    val size = respFilterBean?.gtname!![i].child

                    size?.let {
                        // When the child list is empty, 0..-1 is an empty range, so the loop does
                        // not run.
                        for (j in 0..size.size - 1) {
                            if (respFilterBean?.gtname!![i].child!![j].status == "1") {
                                //年级
                                grade_id = respFilterBean?.gtname!![i].child!![j].grade_id
                                grade_name = respFilterBean?.gtname!![i].child!![j].grade_name

                                respFilterBean?.gtname!![i].child!![j].checked = true

                                reqSearch?.grade_id = grade_id

                                tv_grade.text = grade_name
                            }
                        }
                    }
                }
            }
        }

        // A cart subject passed through the intent replaces any subject that came from the checked
        // flags, but only until the user picks a subject themselves.
        if (!mCartSubjectID.isNullOrEmpty() && canSetSubjectID) {
            reqSearch?.subject_id = mCartSubjectID
        }

        // The area and campus flags are set only when both ids came through the intent. For
        // example, with app_area_id "2" and areas "1" and "2", only area "2" is checked. Within
        // it, only the campus whose dept_id equals app_campus_id is checked, and the campuses of
        // the other areas are cleared.
        respFilterBean?.let {
            //选择校区的状态
            if (!app_area_id.isNullOrEmpty()) {
                //片区不为空
                if (!app_campus_id.isNullOrEmpty()) {
                    //校区也不为空
                    respFilterBean?.area?.let {
                        for (i in 0..(respFilterBean?.area!!.size - 1)) {
                            respFilterBean?.area!![i].checked = respFilterBean?.area!![i].area_id == app_area_id
                            if (respFilterBean?.area!![i].area_id == app_area_id && respFilterBean?.area!![i].child != null && respFilterBean?.area!![i].child!!.size > 0) {
                                for (t in respFilterBean?.area!!.get(i).child!!) {
                                    t.checked = t.dept_id == app_campus_id
                                }
                            } else if (respFilterBean?.area!![i].child != null && respFilterBean?.area!![i].child!!.size > 0) {
                                for (t in respFilterBean?.area!!.get(i).child!!) {
                                    t.checked = false
                                }
                            }
                        }
                    }
                }
            }
        }

        getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
    }

    //课程列表点击跳转课程详情
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        adapter?.getmList()?.let {
            if (position > it.lastIndex) return
            CourseDetailActivity.startCourseDetailActivity(
                this, it[position].class_id ?: ""
            ) //课程详情
        }
    }

    //获取课程列表
    private fun getRefreshDatas(type: ConstantUtils.RefreshOrLoadmore) {
        // The LinkedHashMap keeps the fields in insertion order. The page size is fixed at 20, so
        // pageCount 3 asks for the third block of 20 rows.
        val request = HttpUtils.getApiManager()
        val map = LinkedHashMap<String, String>()
        map["curPage"] = pageCount.toString()
        map["rowNum"] = "20"

        Log.e("info", "id年部" + reqSearch?.gt_id.toString())
        Log.e("info", "id年级" + reqSearch?.grade_id.toString())
        Log.e("info", "id学科" + reqSearch?.subject_id.toString())
        Log.e("info", "id季节" + reqSearch?.st_id.toString())
        Log.e("info", "id区域" + reqSearch?.area_id.toString())
        Log.e("info", "id校区" + reqSearch?.dept_id.toString())
        Log.e("info", "id班级类型" + reqSearch?.ct_id.toString())
        Log.e("info", "id上课时间" + reqSearch?.class_week_val.toString())
        Log.e("info", "id是否隐藏校区" + reqSearch?.class_is_net.toString())
        Log.e("info", "id是否显示满班" + reqSearch?.class_is_full.toString())
        Log.e("info", "id关键字" + reqSearch?.keyword)

        // In TYPE_NORMAL, gt_id and grade_id are always sent, and a null value goes out as the
        // text "null". Every other field is sent only when it is non-empty.
        if (respFilterType == "TYPE_NORMAL") {
            //年部
            map["gt_id"] = reqSearch?.gt_id.toString()
            //年级
            map["grade_id"] = reqSearch?.grade_id.toString()
        }

        if (!reqSearch?.subject_id.isNullOrEmpty()) {
            //学科
            map["subject_id"] = reqSearch?.subject_id.toString()
        }

        if (!reqSearch?.st_id.isNullOrEmpty()) {
            //季节
            map["st_id"] = reqSearch?.st_id.toString()
        }

        if (!reqSearch?.area_id.isNullOrEmpty()) {
            //区域
            map["area_id"] = reqSearch?.area_id.toString()
        }

        if (!reqSearch?.dept_id.isNullOrEmpty()) {
            //校区
            map["dept_id"] = reqSearch?.dept_id.toString()
        }

        if (!reqSearch?.class_is_net.isNullOrEmpty()) {
            //是否隐藏校区true时不显示隐藏校区
            map["class_is_net"] = reqSearch?.class_is_net.toString()
        }

        if (!reqSearch?.class_is_full.isNullOrEmpty()) {
            //是否显示满班 true时不显示
            map["class_is_full"] = reqSearch?.class_is_full.toString()
        }

        if (!reqSearch?.ct_id.isNullOrEmpty()) {
            //班级类型  【班级类型表】的课程ID
            map["ct_id"] = reqSearch?.ct_id.toString()
        }

        if (!reqSearch?.class_week_val.isNullOrEmpty()) {
            //上课时间
            map["class_week_val"] = reqSearch?.class_week_val.toString()
        }

        if (!reqSearch?.keyword.isNullOrEmpty()) {
            //老师名 | 课程名 | 校区名
            map["Keyword"] = reqSearch?.keyword.toString()
        }
        // The request body is built only after every field has been added to the map.
        val body = HttpUtils.createRequestBody(map)

        request.search(body)
            .enqueue(object : Callback<Mobile<MutableList<RespCourse.RespCourseChild2>>> {
                override fun onFailure(
                    call: Call<Mobile<MutableList<RespCourse.RespCourseChild2>>>?,
                    t: Throwable?
                ) {
                    // Undoes the increment made for load more. For example, a load of page 2 that
                    // fails goes back to 1, and a refresh of page 1 that fails would reach 0 and
                    // is raised back to 1. The retry screen is shown for either gesture.
                    pageCount -= 1
                    if (pageCount < 1) {
                        pageCount = 1
                    }
                    refreshAndLoadMoreFinish()
                    statusView.showEmpty(R.drawable.icon_net_faile, "", "重试")
                }

                override fun onResponse(
                    call: Call<Mobile<MutableList<RespCourse.RespCourseChild2>>>?,
                    response: Response<Mobile<MutableList<RespCourse.RespCourseChild2>>>?
                ) {
                    // Both indicators are finished, because either gesture may have started this
                    // request.
                    refreshAndLoadMoreFinish()
                    // A missing body or a code other than 200 shows the retry screen only on page
                    // 1 and toasts the server message, or "" if there is none. Only a failed load
                    // more lowers the page again.
                    if (response?.body() == null || response.body()?.code != 200) {
                        if (pageCount == 1) {
                            statusView.showEmpty(R.drawable.icon_net_faile, "", "重试")
                        }
                        ToastUtils.toastShowShort(this@SearchResultActivity, response?.body()?.message ?: "")
                        if (type == ConstantUtils.RefreshOrLoadmore.LOADMORE) {
                            pageCount -= 1
                        }
                    } else {

                        val data = response.body()?.data
                        // Only a body with code 200 reaches the list update, and its data may
                        // still be null or empty.
                        success(data, type) //如果code=200 说明没有问题走 success(data, type) 函数
                        Log.e("info", "有数据有数据8888888888888888888888888888888888888888888888888888")
                    }
                }
            })
    }

    /**
     * On a refresh with no rows, the empty state is shown and dataList is left unchanged. On a
     * load more with no rows, only a toast appears and pageCount stays raised, so the next load
     * more asks for the page after that.
     */
    private fun success(data: MutableList<RespCourse.RespCourseChild2>?, type: ConstantUtils.RefreshOrLoadmore) {
        if (type == ConstantUtils.RefreshOrLoadmore.REFRESH) { //看是否刷新
            if (data==null || data.size<=0) { //如果data 为空说明没有数据
                statusView.showEmpty(R.drawable.icon_search_cource, "抱歉，没有您搜索的课程", "") //就显示空数据
            } else {
                statusView.showContent()
                dataList?.clear()
                data?.let {
                    // After a refresh, dataList is the response list itself, so later load-more
                    // pages are appended to that list.
                    dataList = data
                }
                adapter?.refresh(dataList)
            }
        } else {
            //上拉加载行为
            if (data==null || data.size<=0) { //如果data 为空说明没有数据
                ToastUtils.toastShowShort(this, "没有更多数据了")
            } else {
                statusView.showContent()
                data?.let {
                    dataList?.addAll(data)
                }
                adapter?.loadMore(dataList)
            }
        }
    }

    /** 校区恢复状态*/
    private fun campusStatus(position: Int, child: Int) {
        //恢复其他校区状态
        if (respFilterBean != null && respFilterBean?.area?.size!! > 0) {
            respFilterBean?.area?.let {
                var index = 0
                for (area in respFilterBean?.area!!) {
                    val pos = index++

                    respFilterBean?.area!![pos].checked = position == pos //是否为点击的位置

                    for (i in 0..((respFilterBean?.area!![pos].child?.size ?: 0) - 1)) {
                        if (position == pos && child == i) {
                            respFilterBean?.area!![pos].child!![child].checked = true
                        } else {
                            respFilterBean?.area!![pos].child!![i].checked = false
                        }
                    }
                }
            }
        }
    }



    /**
     * Fetches the subjects for a stage, sending "null" when gt_id is null. On success it replaces
     * subjectList, resets the drawer defaults, selects the first subject, season and campus,
     * resets the labels and reloads page 1. Null data changes nothing, so the loading state shown
     * by the grade tap stays.
     */
    private fun getDatasSbuject(gt_id: String?) {
        val apiManager = HttpUtils.getApiManager()
        val map = LinkedHashMap<String, String>()
        map["gt_id"] = gt_id.toString()
        apiManager.getSubject(map)
            .enqueue(object : Callback<Mobile<MutableList<RespSubject>>> {
                override fun onFailure(call: Call<Mobile<MutableList<RespSubject>>>?, t: Throwable) {
                    // Any failure here shows the retry screen. Because respFilterBean is already
                    // set, retry reloads only the course list and does not fetch the subjects
                    // again.
                    statusView.showEmpty(R.drawable.icon_net_faile, "", "重试")
                }

                override fun onResponse(
                    call: Call<Mobile<MutableList<RespSubject>>>?,
                    response: Response<Mobile<MutableList<RespSubject>>>?
                ) {
                    if (response?.body() == null || response.body()?.code != 200) {
                        statusView.showEmpty(R.drawable.icon_net_faile, "", "重试")
                        return
                    } else {
                        val data = response.body()?.data
                        data?.let {
                            subjectList = data
                            initializeStatus()
                            setSelectedFirest() //筛选Title 有哪些 选择第一个
                            setTextStatus()
                            statusView.showLoading() //加载中
                            getRefreshDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
                        }
                    }
                }
            })
    }

    /**
     * Selects the first subject and the first season. It also selects the first area that has
     * campuses, together with that area's first campus. For example, areas [A with none, B with x
     * and y] give area B and campus x. An empty list is skipped, and its reqSearch field keeps its
     * earlier value.
     */
    private fun setSelectedFirest() {
        //筛选Title 选中项  点击搜索框后 搜索框所选的数据恢复状态 为：选择筛选的第一个item状态
        subjectList?.let { if (subjectList!!.isNotEmpty()) {
            subjectStatus(0)
            canSetSubjectID = false
            reqSearch?.subject_id = subjectList!![0].subject_id
        } }
        seasonList?.let {
            if (seasonList!!.isNotEmpty()) {
                seasonStatus(0)
                reqSearch?.st_id = seasonList!![0].st_id
            }
        }

        areaList?.let { if (areaList!!.isNotEmpty()) {
            var index = 0
            for (area in areaList!!) {
                val position = index++
                if (areaList!![position].child != null && areaList!![position].child!!.size > 0) {
                    campusStatus(position, 0)
                    reqSearch?.area_id = areaList!![position].area_id
                    reqSearch?.dept_id = areaList!![position].child!![0].dept_id
                    break
                }
            }
        } }
    }

    /** 季节 设置状态*/
    private fun seasonStatus(position: Int) {
        if (respFilterBean != null && respFilterBean?.season?.size!! > 0) {
            respFilterBean?.season?.let {
                var index = 0
                for (season in respFilterBean?.season!!) {
                    val pos = index++
                    respFilterBean?.season!![pos].checked =
                        position == pos //是否为点击的位置
                }
            }
        }
    }


    /** 学科 恢复状态*/
    private fun subjectStatus(position: Int) {
        subjectList?.let {
            if (subjectList!=null && subjectList!!.size > 0) {
                var index = 0
                for (area in subjectList!!) {
                    val pos = index++
                    subjectList!![pos].checked = position == pos //是否为点击的位置
                }

        } }
    }

    /**
     * Makes the first class type and the first class time the checked ones, and writes their ids
     * into ct_id and class_week_val. It turns both switches on and sets both flags to "1". Nothing
     * changes while respFilterBean is null.
     */
    private fun  initializeStatus() {
        //设置默认
        if (respFilterBean != null) {
            if (respFilterBean?.classType != null && respFilterBean?.classType!!.size > 0) {
                for (i in 0..(respFilterBean?.classType!!.size - 1)) {
                    respFilterBean?.classType!![i].checked = (i == 0)
                }
                if (reqSearch != null) {
                    reqSearch?.ct_id = respFilterBean?.classType!![0].ct_id
                }
                historyTagAdapter?.notifyDataSetChanged()
            }

            if (respFilterBean?.classTime != null && respFilterBean?.classTime!!.size > 0) {
                for (i in 0..(respFilterBean?.classTime!!.size - 1)) {
                    respFilterBean?.classTime!![i].checked = (i == 0)
                }

                if (reqSearch != null) {
                    reqSearch?.class_week_val =
                        respFilterBean?.classTime!![0].class_week_val
                }

                historyTagTimeAdapter?.notifyDataSetChanged()
            }
            sw_class.isChecked = true //是否显示满班
            sw_hideSchool.isChecked = true //是否隐藏校区true时不显示隐藏校区
            reqSearch?.class_is_net = "1"
            reqSearch?.class_is_full = "1"
        }
    }


    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_search_result
    }

    /** 年级 恢复状态
     * 两层数据：第一层为年部，第二层为年部下的年级
     * */
    private fun setGradeStatus(position: Int, child: Int) {

        if (respFilterBean != null && respFilterBean?.gtname?.size!! > 0) {
            //恢复其他年部状态
            for (i in 0..(respFilterBean?.gtname!!.size - 1)) { //遍历年部数据
                respFilterBean?.gtname!![i].checked = position == i //相等 就设置为 true
                //恢复其他年级状态
                respFilterBean?.gtname!![i].child?.let {
                    var index = 0
                    for (grade in respFilterBean?.gtname!![i].child!!) {
                        val pos = index++
                        respFilterBean?.gtname!![i].child!![pos].checked = position == i && child == pos
                    }
                }
            }
        }
    }

    /**
     * Restores the default labels and the grey colour for subject, season and campus. The grade
     * header is not changed here.
     */
    private fun setTextStatus() {
        tv_subject.setTextColor(resources.getColor(R.color.color_333333))
        tv_subject.setText("学科")
        tv_season.setTextColor(resources.getColor(R.color.color_333333))
        tv_season.setText("季节")
        tv_campus.setTextColor(resources.getColor(R.color.color_333333))
        tv_campus.setText("校区")
    }

    private fun setTextColor333333() {
        tv_subject.setTextColor(resources.getColor(R.color.color_333333))
        tv_season.setTextColor(resources.getColor(R.color.color_333333))
        tv_campus.setTextColor(resources.getColor(R.color.color_333333))
        tv_grade.setTextColor(resources.getColor(R.color.color_333333))
    }

    /**关闭刷新和加载*/
    private fun refreshAndLoadMoreFinish() {
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }
}
