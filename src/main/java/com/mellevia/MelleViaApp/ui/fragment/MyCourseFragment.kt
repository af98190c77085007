package com.mellevia.MelleViaApp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.MyCourseBean
import com.mellevia.MelleViaApp.activity.CourseDetailActivity
import com.mellevia.MelleViaApp.feture.mycourse.MyCourseProvider
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.ui.adapter.MyCourseAdapter
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.views.MultipleStatusView
import com.mellevia.MelleViaApp.views.dialog.ProgressDialog
import com.mellevia.MelleViaApp.views.smartRefreshLayout.SmartRefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.bellevex.JswApp.fragments.BaseFragment
import com.umeng.analytics.MobclickAgent

/**
 * Lists the logged-in student's courses for one class status in a paged RecyclerView with
 * pull-to-refresh. Arguments from newInstance supply the status and a title name, and both are
 * handed to MyCourseAdapter. initView either loads page one or sends the user to LoginActivity.
 * Refresh resets pagerNumber to 1 and load-more advances it, and getDataFromServer passes that
 * page to MyCourseProvider. The provider's error callback steps the page back, and its success
 * callback replaces or extends listData. listData is the adapter's own list, so it is changed in
 * place and followed by notifyDataSetChanged.
 */
class MyCourseFragment : BaseFragment() {

    private lateinit var mClassStatus: String
    private lateinit var classTitleName: String

    /**
     * Empty until initView reads it; an empty value means no student is logged in.
     */
    private var stu_id=""
    private var mPosition: Int? = 0
    private var mAdapter: MyCourseAdapter? = null
    /**
     * The same instance is handed to the adapter and is only cleared or appended to, never
     * reassigned, so the adapter sees every change.
     */
    private var listData: ArrayList<MyCourseBean> = ArrayList()
    private var myCourseProvider: MyCourseProvider? = null
    /**
     * One-based page to request. For example, two load-mores after a refresh request pages 2 and
     * then 3.
     */
    private var pagerNumber: Int = 1
    /**
     * Dismissed on both the success and failure paths of a request.
     */
    private var mLoadingDialog: ProgressDialog? = null

    companion object {
        private const val KEY_STATUS = "KEY_STATUS"
        private const val CLASS_STATUS = "class_status"
        private const val CLASS_TITLE_NAME = "class_title_name"
        fun newInstance(
            position: Int,
            classStatus: String,
            classTitleName: String): MyCourseFragment {
            val fragment =
                MyCourseFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_STATUS, position)
            bundle.putString(CLASS_STATUS, classStatus)
            bundle.putString(CLASS_TITLE_NAME, classTitleName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        myCourseProvider = MyCourseProvider()

        mLoadingDialog = ProgressDialog(activity)
        mLoadingDialog?.setLoadingText("加载中...")

        mPosition = arguments?.getInt(KEY_STATUS)
        mClassStatus = arguments?.getString(CLASS_STATUS) ?:""
        classTitleName = arguments?.getString(CLASS_TITLE_NAME) ?:""


        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(activity)
        // The adapter keeps a reference to listData, which is why later updates only mutate that
        // list.
        mAdapter= MyCourseAdapter(activity, listData!!,mClassStatus,classTitleName)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        // A null id from UserUtils becomes an empty string, which takes the login branch below.
        stu_id = UserUtils.getStuId(activity)?.let { it } ?: ""

        // Without a logged-in student id, send the user to the login screen
        if (stu_id.isNotEmpty() ){
            getDataFromServer()
        }else{
            startActivity(Intent(activity, LoginActivity::class.java))
            // Finishes the host activity as well, so leaving the login screen does not return to
            // this list.
            activity!!.finish()
        }
    }

    override fun initListener() {
       view!!.findViewById<SmartRefreshLayout>(R.id.srl_course)?.setEnableLoadMore(true)
       view!!.findViewById<SmartRefreshLayout>(R.id.srl_course)?.setEnableRefresh(true)
        mAdapter?.setOnItemClickListener(object :MyCourseAdapter.OnItemClickListener{
            override fun onClick(position: Int, data: MyCourseBean) {
                MobclickAgent.onEvent(activity,"78")
                // A null class_id is passed on as an empty string.
                CourseDetailActivity.startCourseDetailActivity(activity!!,data.class_id ?: "")
            }
        })
    }

    override fun initData() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_course)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pagerNumber = 1
                getDataFromServer()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request is sent, and the error callback undoes the step if
                // the page fails.
                ++pagerNumber
                getDataFromServer()
            }
        })
        view!!.findViewById<MultipleStatusView>(R.id.statusView)?.setOnRetryClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Retry reloads from the first page, replacing whatever rows were already loaded.
                pagerNumber = 1
                getDataFromServer()
            }

        })

    }
    private fun getDataFromServer() {
        // The first lambda handles failure and the second receives the page's rows.
        myCourseProvider?.getMyCourseList(activity,pagerNumber,mClassStatus,stu_id,{
            mLoadingDialog?.dismiss()
            refreshAndLoadMoreFinish()

            // The failed page was not loaded, so step the page counter back
            if (pagerNumber > 1) {
                pagerNumber--
            }
            // Any failure replaces the list with a retryable empty state, even when earlier pages
            // are already loaded.
            view!!.findViewById<MultipleStatusView>(R.id.statusView)?.showEmpty(
                R.drawable.icon_net_faile,
                "网络未连接，请检查您的网络设置",
                "点击刷新",
                true
            )
        },{data->

            if (pagerNumber == 1) {
                listData.clear()
            }
            // An empty page adds nothing, so setStatusView shows the empty state only if no
            // earlier rows exist.
            if (data.isNotEmpty ()){
                listData?.addAll(data)
            }
            mAdapter?.notifyDataSetChanged()
            setStatusView()

        } )
    }

    /**
     * Ends both spinners and chooses the empty or content state from the merged listData.
     */
    private fun setStatusView( ) {
        mLoadingDialog?.dismiss()
        refreshAndLoadMoreFinish()
        if (listData.isNullOrEmpty()) {
            view!!.findViewById<MultipleStatusView>(R.id.statusView)?.showEmpty(
                R.drawable.icon_shopping_empty,
                "暂无课程",
                "",
                false
            )
        } else {
            view!!.findViewById<MultipleStatusView>(R.id.statusView)?.showContent()
        }
    }
    /**
     * Both finish calls are made because either a refresh or a load-more may be in progress.
     */
    private fun refreshAndLoadMoreFinish() {
       view!!.findViewById<SmartRefreshLayout>(R.id.srl_course)?.finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_course)?.finishLoadMore()
    }
    override fun getContentView(): Int {
        return R.layout.fragment_my_course
    }

    override fun onClick(v: View?) {}

}
