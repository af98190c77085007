/*
 * Shows a list of diagnosis papers for one subject and grade, in one of two modes that the caller
 * picks through newInstance arguments. initView reads those arguments and sets up the recycler
 * with a row binder. initData and onResume each create an ExamProvider and fetch into the shared
 * list. That same list backs the adapter and is what onItemClick indexes. In report mode only
 * papers carrying a result_id are kept. Tapping a row opens the report web page when a result
 * exists, and otherwise the answering screen.
 */
package com.mellevia.MelleViaApp.feture.exam

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.AnswerActivity
import com.mellevia.MelleViaApp.activity.DiagnoseBaseActivity
import com.mellevia.MelleViaApp.activity.ReportWebViewActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.views.MultipleStatusView
import com.mellevia.MelleViaApp.views.smartRefreshLayout.SmartRefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.bellevex.JswApp.fragments.BaseFragment
import java.io.Serializable

class ExamListFragment : BaseFragment(), AdapterView.OnItemClickListener {
    override fun getContentView(): Int {
            return R.layout.fragment_exam_list
        }
    /**
     * Filled in initView from arguments, with an empty string as fallback, so both are set before
     * any fetch reads them.
     */
    private lateinit var mGradeID: String
    private lateinit var mSubjectID: String
    private var mExamProvider: ExamProvider? = null
    /**
     * This instance is handed to the adapter. getPagerList changes it in place and then notifies
     * the adapter, so reassigning it would detach the adapter from later data.
     */
    private var list: MutableList<RespAdmissionDiagnosis.RespAdmissionDiagnosisChild> = mutableListOf()
    private var adapter: BaseRecyclerAdapter< RespAdmissionDiagnosis.RespAdmissionDiagnosisChild>? = null
    /**
     * The shown code never advances this, so every request asks for page 1; load-more is also
     * disabled in initView.
     */
    private var mCurrentPage: Int = 1
    /**
     * Either FROM_EXAM or FROM_REPORT; it drives both the row styling and which papers
     * getPagerList keeps.
     */
    private var mFrom = FROM_EXAM

    override fun initView() {
        mGradeID = arguments?.getString(KEY_PAPER_GRADE_ID) ?: ""
        mSubjectID = arguments?.getString(KEY_PAPER_SUBJECT_ID) ?: ""
        // getInt supplies FROM_EXAM when the key is absent, and the elvis covers a null arguments
        // bundle.
        mFrom = arguments?.getInt(KEY_FROM, FROM_EXAM) ?: FROM_EXAM
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false);//是否启用下拉刷新功能
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false);//是否启用上拉加载功能
        view!!.findViewById<RecyclerView>(R.id.rv_admission).layoutManager = LinearLayoutManager(activity)
        // The fragment is passed as the item click listener, which is how row taps reach
        // onItemClick.
        adapter = object : BaseRecyclerAdapter<RespAdmissionDiagnosis.RespAdmissionDiagnosisChild>(
            list,
            R.layout.item_admission,
            this@ExamListFragment
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespAdmissionDiagnosis.RespAdmissionDiagnosisChild?,
                position: Int
            ) {
                holder?.text(R.id.tv_paperTitle, model?.paper_caption)
                holder?.text(R.id.tv_timeOut, model?.paper_timeout + "分钟")
                // An empty result_id means the paper was not taken. Each branch sets the label
                // text, the colour and the button style explicitly, because recycled rows keep
                // whatever a previous row set.
                if (model?.result_id.isNullOrEmpty()) {
                    if (mFrom == FROM_EXAM){
                        holder?.text(R.id.tv_isTake, "未参加")
                        (holder?.findViewById(R.id.tv_isTake) as TextView)
                            .setTextColor(Color.parseColor("#11a665"))
                        holder?.text(R.id.tv_button, "开始诊断")
                        (holder?.findViewById(R.id.tv_button) as TextView).setBackgroundResource(R.drawable.shape_ellipse_hollow_11a665_20dp)
                        (holder?.findViewById(R.id.tv_button) as TextView).setTextColor(Color.parseColor("#11a665"))
                    }else{
                        (holder?.findViewById(R.id.tv_isTake) as TextView).setTextColor(Color.parseColor("#11a665"))
                        holder?.text(R.id.tv_isTake, "未参加")
                        // In report mode an untaken row gets no action button. getPagerList
                        // already filters such papers out in this mode.
                        holder?.findViewById(R.id.tv_button)?.beGone()
                        (holder?.findViewById(R.id.tv_button) as TextView).setBackgroundResource(R.drawable.shape_ellipse_hollow_11a665_20dp)
                    }
                } else {
                    // Both modes style a taken paper the same way: a grey status label and a
                    // view-results button.
                    if (mFrom == FROM_EXAM){
                        (holder?.findViewById(R.id.tv_isTake) as TextView).setTextColor(Color.parseColor("#999999"))
                        holder?.text(R.id.tv_isTake, "已参加")
                        holder?.text(R.id.tv_button, "查看结果")
                        val button = holder?.findViewById(R.id.tv_button) as TextView
                        button.setBackgroundResource(R.drawable.shape_ellipse_hollow_666666_20dp)
                        button.setTextColor(resources.getColor(R.color.color_666666))
                    }else{
                        (holder?.findViewById(R.id.tv_isTake) as TextView).setTextColor(Color.parseColor("#999999"))
                        holder?.text(R.id.tv_isTake, "已参加")
                        holder?.text(R.id.tv_button, "查看结果")
                        val button = holder?.findViewById(R.id.tv_button) as TextView
                        button.setBackgroundResource(R.drawable.shape_ellipse_hollow_666666_20dp)
                        button.setTextColor(resources.getColor(
                            R.color.color_666666))
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_admission).adapter = adapter
    }

    override fun initListener() {
        // Refresh and load-more are both disabled in initView, and both callbacks are empty.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })
        // Retry casts the host to DiagnoseBaseActivity, so hosting this fragment in any other
        // activity throws ClassCastException on click.
        view!!.findViewById<MultipleStatusView>(R.id.statusView).setOnRetryClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                (activity as DiagnoseBaseActivity).jumpFragment(mSubjectID)
            }
        })
    }

    override fun initData() {
        Log.e("----!!!!!","11111111111")
        mExamProvider = ExamProvider()
        getPagerList()
    }

    /**
     * Refetching here lets a paper finished in AnswerActivity show as taken on return. A fresh
     * provider is created on each call.
     */
    override fun onResume() {
        super.onResume()
        mExamProvider = ExamProvider()
        getPagerList()
    }

    /**
     * Requests page mCurrentPage for the user, subject and grade. The first lambda is the no-data
     * path and shows the empty view; the second receives the parsed reply.
     */
    private fun getPagerList() {
        mExamProvider?.getPaperList(
            mUserID,
            mSubjectID,
            mGradeID,
            mCurrentPage.toString(),
            {
                showEmptyView()
            },
            { data: RespAdmissionDiagnosis ->
                if (data.isListValid) {
                    // Cleared before refilling so that a refetch replaces the rows rather than
                    // appending duplicates.
                    list.clear()
                    // For example, a reply with three papers, one of which has a result_id, leaves
                    // 1 row in report mode and 3 in exam mode.
                    if (mFrom == FROM_REPORT){
                        // In report mode only papers that already have a result are shown
                        data.list?.forEach{
                            if (!it.result_id.isNullOrEmpty()){
                                list.add(it)
                            }
                        }
                    }else{
                        // Assumes data.list is non-null once isListValid is true; a null list here
                        // throws.
                        list.addAll(data.list!!)
                    }
                    // A list that is empty after filtering, such as report mode with no results,
                    // shows the empty state instead of a blank list.
                    if (list.isEmpty()) {
                        showEmptyView()
                    } else {
                        Log.e("Exam list-------",list.size.toString())
                        adapter?.notifyDataSetChanged()
                        // An earlier empty reply may have left the empty view over the list.
                        view?.findViewById<MultipleStatusView>(R.id.statusView)?.showContent()
                    }
                } else {
                    showEmptyView()
                }
            })
    }

    private fun showEmptyView() {
        // Only acts while resumed, so a reply arriving after pause leaves the view alone until the
        // onResume refetch.
        if (isResumed) {
            // Report mode passes a third text to showEmpty, while exam mode passes an empty one.
            if (mFrom == FROM_REPORT){
                view!!.findViewById<MultipleStatusView>(R.id.statusView).showEmpty(
                    R.drawable.icon_admission_empty,
                    "您还没有诊断报告",
                    "去参加"
                )
            }else{
                view!!.findViewById<MultipleStatusView>(R.id.statusView).showEmpty(
                    R.drawable.icon_admission_empty,
                    "没有诊断题目",
                    ""
                )
            }
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes the shared list directly, so it matches the tapped row only while the
        // adapter and the list stay in step.
        val item = list[position]
        // Uses the same result_id test as the row binder: taken papers open the report, untaken
        // ones start answering.
        if (!item.result_id.isNullOrEmpty()) {
            val intent = Intent(activity, ReportWebViewActivity::class.java)
            intent.putExtra("title", "诊断报告")
            intent.putExtra("isDownload", true)
            intent.putExtra("url", item.report_url)
            val shareData =
                ShareData("诊断报告", item.paper_caption ?: "诊断报告", "", item.report_url ?: "")
            intent.putExtra("isReport", true)
            intent.putExtra("KEY_SHARE_DATA", shareData as Serializable)
            startActivity(intent)
        } else {
            val intent = Intent(activity, AnswerActivity::class.java)
            // The paper id and caption are sent as strings via toString, alongside the duration.
            intent.putExtra("paperId", item.paper_id.toString())
            intent.putExtra("paper_caption", item.paper_caption.toString())
            intent.putExtra("duration", item.duration)
            startActivity(intent)
        }
    }

    /**
     * Overrides the base click handler with no action.
     */
    override fun onClick(v: View?) {
    }


    companion object {
        const val FROM_EXAM = 0
        const val FROM_REPORT = 1
        private const val KEY_PAPER_SUBJECT_ID = "KEY_PAPER_SUBJECT_ID"
        private const val KEY_PAPER_GRADE_ID = "KEY_PAPER_GRADE_ID"
        private const val KEY_FROM = "KEY_FROM"
        /**
         * from should be FROM_EXAM or FROM_REPORT. Any other value takes the non-report path in
         * getPagerList and showEmptyView, but the non-exam styling in the row binder.
         */
        fun newInstance(from:Int,subjectID: String, gradeID: String): ExamListFragment {
            val args = Bundle()
            val fragment = ExamListFragment()
            args.putString(KEY_PAPER_GRADE_ID, gradeID)
            args.putString(KEY_PAPER_SUBJECT_ID, subjectID)
            args.putInt(KEY_FROM, from)
            fragment.arguments = args
            return fragment
        }
    }
}
