/*
 * Shows the logged-in student's classes as a paged list that can be filtered by class status, and
 * opens a feedback web page for a class. Refresh, retry, filter choice and first load all reset
 * pagerNumber to 1 and call getDataFromServer. Its callback passes each page to successMessage,
 * which either replaces or appends to listData. The adapter binds rows from that same listData, so
 * the list must be changed in place and followed by an adapter notify. Filter options come from
 * initHttpScreening into filterList, which showScreeningDialog reads by position.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.CourseSelectionBean
import com.mellevia.MelleViaApp.bean.FeedbackBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.ScreeningBean
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.utils.ConstantUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MultipleStatusView
import com.mellevia.MelleViaApp.views.dialog.PopMineScreentDialog
import com.mellevia.MelleViaApp.views.smartRefreshLayout.SmartRefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_my_course.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 我的课程
 */
class MyCourseActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Filter options from the server; initHttpScreening replaces the whole list, and the filter
     * button does nothing while it is empty.
     */
    private var filterList = mutableListOf<ScreeningBean>()
    /**
     * One-based page index sent as curPage; it must be reset to 1 before any REFRESH request so
     * the list restarts from the top.
     */
    private var pagerNumber = 1
    private var listAdapter: BaseRecyclerAdapter<CourseSelectionBean>? = null
    private var screeningDialog: PopMineScreentDialog? = null
    /**
     * Index of the last chosen filter entry, handed back to each new dialog so the current choice
     * can be marked.
     */
    private var positionNumber: Int = 0
    /**
     * The adapter gets this same list object, so it is only cleared and refilled, never
     * reassigned.
     */
    var listData = mutableListOf<CourseSelectionBean>()
    private var classId: String? = null
    private var refresh: RefreshLayout? = null
    /**
     * Sent as the class_status request field; it stays an empty string until a filter entry is
     * picked.
     */
    private var class_status: String = ""  //	班级状态:0-未开课 1-已开课 2-结课 3-停班 4-已结课

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_my_course
    }

    override fun initView() {
        this.setTitle("我的课程")
        this.isVisibleBack(true)

        srl_course.setEnableRefresh(true)
        // Load-more stays off here, so the layout only delivers onRefresh; more pages are
        // requested only through onLoadMore.
        srl_course.setEnableLoadMore(false)
        // Filter options are requested while the view is set up, so the filter button can work
        // once they arrive.
        initHttpScreening()

        rv_course.layoutManager = LinearLayoutManager(this)

        // Rows are bound from listData by position; the click listeners below read
        // listData[position] when clicked, not when bound.
        listAdapter = object: BaseRecyclerAdapter<CourseSelectionBean>(listData, R.layout.item_course, this){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: CourseSelectionBean?, position: Int) {
                if (model == null) return
                var tvClassSeasonName = holder?.findViewById(R.id.tv_class_season_name) as TextView
                // Only the first character of the season name is shown. If the name is empty, the
                // text is cleared.
                tvClassSeasonName.text = if (!TextUtils.isEmpty(model.class_season_name)) model.class_season_name?.substring(0, 1) else ""
                // The badge colour and shape both come from model.style, so rows with the same
                // style look alike.
                tvClassSeasonName.background = StyleData.getSeasonShape(model.style)
                tvClassSeasonName.setTextColor(StyleData.getSeasonTextColor(model.style))
                holder?.text(R.id.tv_className,model.class_name)//班级名称

                // Status codes 1 and 2 share the same label and colour, and 3 and 4 share one
                // colour. Any other code is shown as raw text.
                if ("0" == model.class_status) {//0-未开课 1-已开课 2-结课 3-停班 4-已结课",//班级状态
                    holder?.text(R.id.tv_tag2,"未开课")
                    holder?.findViewById(R.id.tv_tag2)?.background = resources.getDrawable(R.drawable.shape_gradient_77affc_569dfd)
                } else if ("1" == model.class_status || "2" == model.class_status) {//0-未开课 1-已开课 2-结课 3-停班 4-已结课",//班级状态
                    holder?.text(R.id.tv_tag2,"已开课")
                    holder?.findViewById(R.id.tv_tag2)?.background = resources.getDrawable(R.drawable.shape_gradient_58d09c_11a665)
                } else if ("3" == model.class_status) {//0-未开课 1-已开课 2-结课 3-停班 4-已结课",//班级状态
                    holder?.text(R.id.tv_tag2,"已停班")
                    holder?.findViewById(R.id.tv_tag2)?.background = resources.getDrawable(R.drawable.shape_gradient_d2d2d2_bebfc0)
                } else if ("4" == model.class_status) {//0-未开课 1-已开课 2-结课 3-停班 4-已结课",//班级状态
                    holder?.text(R.id.tv_tag2,"已结课")
                    holder?.findViewById(R.id.tv_tag2)?.background = resources.getDrawable(R.drawable.shape_gradient_d2d2d2_bebfc0)
                } else
                    holder?.text(R.id.tv_tag2,model.class_status)

                // The feedback button is shown only when the class has feedback text.
                if (TextUtils.isEmpty(model.class_feed_back))
                    holder?.findViewById(R.id.tv_learningFeedback)?.visibility = GONE
                else
                    holder?.findViewById(R.id.tv_learningFeedback)?.visibility = VISIBLE

                holder?.text(R.id.tv_classesTotal,"共"+model.class_total_num+"次课")//总次数
                holder?.text(R.id.tv_date,model.class_open_date+"-"+model.class_end_date)//上课时间
                holder?.text(R.id.tv_week,model.class_start_time)//周几
                holder?.text(R.id.tv_schoolAddress,model.class_campus_name)//上课校区
                holder?.text(R.id.tv_techerName,model.class_teacher_name)//老师名字

                // The next-class button appears only when a next class id exists. Its click falls
                // back to an empty id if that id is null.
                if (TextUtils.isEmpty(model.next_class_id)) holder?.findViewById(R.id.tv_next_class)?.visibility = GONE
                else holder?.findViewById(R.id.tv_next_class)?.visibility = VISIBLE

                // The evaluate view is hidden for status 0 and shown for status 1.
                if ("0" == model.app_course_status) holder?.findViewById(R.id.tv_evaluate)?.visibility = GONE//0-未评价 1-已评价
                else if ("1" == model.app_course_status) holder?.findViewById(R.id.tv_evaluate)?.visibility = VISIBLE

                holder?.findViewById(R.id.tv_next_class)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        CourseDetailActivity.startCourseDetailActivity(this@MyCourseActivity,listData[position].next_class_id?:"")
                    }
                })

                if (TextUtils.isEmpty(model.class_feed_back)) holder?.findViewById(R.id.tv_learningFeedback)?.visibility = GONE
                else holder?.findViewById(R.id.tv_learningFeedback)?.visibility = VISIBLE

                // The click passes the row's class_id to initHttoLearningFeedback, which asks the
                // server for the feedback page URL.
                holder?.findViewById(R.id.tv_learningFeedback)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        initHttoLearningFeedback(listData[position].class_id)
                    }
                })
            }
        }
        rv_course.adapter = listAdapter
        // The same button serves the error view and the empty view. In the error state it reloads
        // page 1; otherwise it opens the search screen, matching the empty view's button label.
        statusView.setOnRetryClickListener(View.OnClickListener {
            // 3: error state
            if (statusView.viewStatus == 3) {
                statusView.showLoading()
                pagerNumber = 1
                getDataFromServer(pagerNumber,ConstantUtils.RefreshOrLoadmore.REFRESH)
            } else {
                startActivity(Intent(this@MyCourseActivity, SearchResultActivity::class.java))
            }
        })
    }

    /**
     *  获取学情反馈
     * @param classID
     */
    fun initHttoLearningFeedback(classID: String?) {
        // The request body carries the class id and the stored student id. The id may be null,
        // which is why the map allows null values.
        val map = mutableMapOf<String, String?>()
        map["class_id"] = classID
        map["stu_id"] = UserUtils.getStuId(this)
        val body = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager()
        val call = apiManager.learningFeedback(body)
        call.enqueue(object : Callback<Mobile<FeedbackBean>> {
            // A network failure here shows a toast asking the user to try again.
            override fun onFailure(call: Call<Mobile<FeedbackBean>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@MyCourseActivity, "获取学情反馈失败 请重试！")
            }
            override fun onResponse(call: Call<Mobile<FeedbackBean>>?, response: Response<Mobile<FeedbackBean>>?) {
                // Only a non-null body with code 200 counts as success; anything else falls to the
                // toast branch.
                val code = response != null && response.body() != null && response.body()!!.code == 200
                if (code) {
                    val bean = response!!.body()?.data
                    // A success without ac_fb_url gets a toast instead of opening the web page.
                    if (bean?.ac_fb_url != null) {                    //跳转H5网页
                        val myIntent = Intent(this@MyCourseActivity, WebViewActivity::class.java)
                        myIntent.putExtra("title", "学情反馈")
                        myIntent.putExtra("url", bean?.ac_fb_url)
                        startActivity(myIntent)
                    }else{
                        ToastUtils.toastShowShort(this@MyCourseActivity, "获取学情反馈url错误 请重试！")
                    }
                } else {
                    // The server's message is shown, or an empty toast if there is no response or
                    // no message.
                    val message = if (null == response) "" else response.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@MyCourseActivity, message)
                }
            }
        })

    }


    override fun initListener() {
        // The filter row routes through onClick below, which shows the dialog only once filter
        // options exist.
        ll_filter.setOnClickListener(this)
        srl_course.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The refresh layout is stored here, but the spinners are stopped through
                // srl_course in refreshAndLoadMoreFinish.
                refresh = refreshlayout
                pagerNumber = 1
                statusView.showLoading()
                getDataFromServer(pagerNumber,ConstantUtils.RefreshOrLoadmore.REFRESH)
            }
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page number advances before the request and is not rolled back if that
                // request fails.
                pagerNumber++
                getDataFromServer(pagerNumber,ConstantUtils.RefreshOrLoadmore.LOADMORE)
            }
        })
    }

    /**
     * The first load uses the field's starting page, 1, as a REFRESH.
     */
    override fun initData() {
        statusView.showLoading()
        getDataFromServer(pagerNumber,ConstantUtils.RefreshOrLoadmore.REFRESH)
    }

    /***
     * 获取我的课程
     */
    private fun getDataFromServer(
        pagerNumber: Int,
        refreshOrLoadmore: ConstantUtils.RefreshOrLoadmore
    ) {
        //判断是否登录
        if (!UserUtils.isLogin(this)) return
        // Ten rows per page. A user who is not logged in gets no request at all, so the view's
        // status is left untouched.
        val map = mutableMapOf<String, String>()
        map["app_stu_id"] = UserUtils.getStuId(this)
        map["class_status"] = class_status
        map["curPage"] = pagerNumber.toString()
        map["rowNum"] = "10"
        val body = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager()
        val call = apiManager.getCourseSelection(body)
        call.enqueue(object : Callback<Mobile<List<CourseSelectionBean>>> {
            override fun onResponse(
                call: Call<Mobile<List<CourseSelectionBean>>>?,
                response: Response<Mobile<List<CourseSelectionBean>>>?
            ) {
                // Both spinners are stopped first, whatever the outcome, so a failed call does not
                // leave a spinner running.
                refreshAndLoadMoreFinish()
                val code = response != null && response.body() != null && response.body()!!.code == 200
                if (code) {
                    statusView.showContent()
                    val data = response!!.body()?.data
                    successMessage(data as MutableList<CourseSelectionBean>?, refreshOrLoadmore)
                } else {
                    // On failure the error view appears only when nothing is loaded yet; rows
                    // already shown stay visible and a toast carries the message.
                    if (listData.isEmpty()) statusView.showError(R.drawable.icon_net_faile, "", " 重试 ")
                    else statusView.showContent()
                    val message = if (null == response) "" else response.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@MyCourseActivity, message)
                }
            }
            // A network failure behaves like an error response but without a toast.
            override fun onFailure(call: Call<Mobile<List<CourseSelectionBean>>>?, t: Throwable?) {
                refreshAndLoadMoreFinish()
                if (listData.isEmpty()) statusView.showError(R.drawable.icon_net_faile, "", " 重试 ")
                else statusView.showContent()
            }
        })
    }


    private fun successMessage(
        data: MutableList<CourseSelectionBean>?,
        refreshOrLoadmore: ConstantUtils.RefreshOrLoadmore
    ) {
        // REFRESH replaces the list's contents and LOADMORE appends. For example, a full second
        // page of 10 rows after a first page of 10 leaves 20 rows.
        if (refreshOrLoadmore == ConstantUtils.RefreshOrLoadmore.REFRESH) {
            if (data!=null && data.size > 0) {
                statusView.showContent()
                listData.clear()
                listData.addAll(data)
                Log.e("lllllll", "xxxxxxxxxx " + listData.size)
                listData.forEach {
                    Log.e("lllllll", it.class_id.toString())
                }
                listAdapter?.notifyDataSetChanged()
            } else {
                // An empty first page clears listData and shows the empty view.
                listData.clear()
                listAdapter?.notifyDataSetChanged()
                // Shows the empty view, whose button the retry listener turns into a jump to the
                // search screen.
                statusView.showEmpty(R.drawable.icon_shopping_empty, "当前购课袋中还没有课程", "去搜课")
            }
        } else if (refreshOrLoadmore == ConstantUtils.RefreshOrLoadmore.LOADMORE) {
            // An empty later page leaves listData as it is and only shows a "no more data" toast;
            // pagerNumber has still been advanced.
            if (data!=null && data.size > 0) {
                listData.addAll(data)
                listAdapter?.loadMore(listData)
            } else {
                ToastUtils.toastShowShort(this@MyCourseActivity, "没有更多数据了")
            }
        }
    }

    override fun onClick(v: View?) {
        // The size is read on every click, so options that arrive after the first tap take effect
        // on the next tap.
        val dataSize = filterList.size
        when (v?.id) {
            R.id.ll_filter ->
                if (dataSize > 0) showScreeningDialog()
        }
    }

    /***
     * 课程状态
     */
    private fun initHttpScreening() {
        val apiManager = HttpUtils.getApiManager()
        val call = apiManager.getScreening()
        call.enqueue(object : Callback<Mobile<List<ScreeningBean>>> {
            override fun onResponse(
                call: Call<Mobile<List<ScreeningBean>>>?,
                response: Response<Mobile<List<ScreeningBean>>>?
            ) {
                // filterList is replaced only on code 200. On failure it stays empty and the
                // filter button does nothing.
                val code = response != null && response.body() != null && response.body()!!.code == 200
                if (code) {
                    statusView.showContent()
                    filterList.clear()
                    filterList = response!!.body()?.data as MutableList<ScreeningBean>
                }
            }
            override fun onFailure(call: Call<Mobile<List<ScreeningBean>>>?, t: Throwable?) {
            }
        })
    }

    /**
     * 数据筛选
     */
    private fun showScreeningDialog() {
        // A new dialog is built on each open, so it always reflects the current filterList.
        screeningDialog = PopMineScreentDialog(this, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                positionNumber = position
                // Picking an entry stores its status code and label, closes the dialog and reloads
                // from page 1, so rows from the old filter are replaced.
                class_status = filterList[position].class_status.toString()
                tv_selecedName.text = filterList[position].class_name
                screeningDialog?.dismiss()
                pagerNumber = 1
                statusView.showLoading()
                getDataFromServer(pagerNumber,ConstantUtils.RefreshOrLoadmore.REFRESH)
            }
        }, filterList.size).setList(filterList)
        screeningDialog?.setPosttion(positionNumber)
        screeningDialog?.showAsDropDown(ll_filter)
    }

    /**
     * Opens the detail screen for the row at this position, passing its class_id as "classId".
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val myIntent = Intent(this@MyCourseActivity, MyCourseDetailActivity::class.java)
        myIntent.putExtra("classId", listData[position].class_id)
        startActivity(myIntent)
    }

    /**
     * Both are stopped because this helper does not know whether a refresh or a load-more started
     * the request.
     */
    private fun refreshAndLoadMoreFinish() {
        srl_course.finishRefresh()
        srl_course.finishLoadMore()
    }

}
