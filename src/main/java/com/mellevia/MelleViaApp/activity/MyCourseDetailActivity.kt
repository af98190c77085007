/*
 * Shows one class's details and lesson list for the current student. initData reads the class id
 * from the launching intent and getDataFromServer posts it with the user id. The reply fills the
 * header views and appends lesson rows to listData, which the adapter built in initView draws.
 * statusView switches between loading, content and an empty view whose retry button resends the
 * same request. Tapping a pending evaluation opens CurriculumEvaluationActivity with the row
 * position, and a "haveEvaluation" EventBus message marks the row at the index it carries as
 * evaluated; the activity registers in initView and unregisters in onDestroy.
 */
package com.mellevia.MelleViaApp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.CourseDetail
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_my_course_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 课程详情页
 */
class MyCourseDetailActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Taken from the "classId" intent extra and kept so the retry button can resend the same
     * request; if the extra is absent it stays null and is sent as null.
     */
    private var class_id: String? = null
    private var courseDetailBean: CourseDetail? = null
    private var listAdapter: BaseRecyclerAdapter<CourseDetail.CourseTable>? = null
    private var list: MutableList<String> = mutableListOf("", "", "", "", "")
    /**
     * Rows for the lesson list; filled from the server reply and edited by messageEventBus, with
     * notifyDataSetChanged after each change.
     */
    private var listData: MutableList<CourseDetail.CourseTable> = mutableListOf<CourseDetail.CourseTable>()

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setTitle("课程详情")
        isVisibleBack(true)
        rv_course.layoutManager = LinearLayoutManager(this)
        listAdapter = object : BaseRecyclerAdapter<CourseDetail.CourseTable>(listData, R.layout.item_course_details, this@MyCourseDetailActivity) {
            // A curr_status outside "0" to "4" matches no branch, so tvStatus text and color are
            // not set for that row; "1" and "2" both show "已上课" in grey.
            override fun onBindViewHolder(holder: SmartViewHolder?, bean: CourseDetail.CourseTable?, position: Int) {
                //0:未上课，1:已上课，2：已上课，3:已停班，4：已结束

                if ("0" == bean?.curr_status) {
                    holder?.text(R.id.tvStatus, "未上课")
                    holder?.textColorId(R.id.tvStatus, R.color.color_11a665)
                } else if ("1" == bean?.curr_status || "2" == bean?.curr_status) {
                    holder?.text(R.id.tvStatus, "已上课")
                    holder?.textColorId(R.id.tvStatus, R.color.color_666666)
                } else if ("3" == bean?.curr_status) {
                    holder?.text(R.id.tvStatus, "已停班")
                    holder?.textColorId(R.id.tvStatus, R.color.color_666666)
                } else if ("4" == bean?.curr_status) {
                    holder?.text(R.id.tvStatus, "已结束")
                    holder?.textColorId(R.id.tvStatus, R.color.color_666666)
                }
                //				0 待评价  1已评价  2不显示评价
                if ("0" == bean?.app_course_status) {
                    holder?.findViewById<View>(R.id.iv_go)?.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.tv_evaluate)?.visibility = View.VISIBLE
                    holder?.text(R.id.tv_evaluate, "待评价")
                    // The !! throws if tv_evaluate cannot be found in the row layout.
                    holder?.findViewById<View>(R.id.tv_evaluate)!!.isEnabled = true
                    holder?.textColorId(R.id.tv_evaluate, R.color.color_ff6733)
                    holder?.findViewById<View>(R.id.iv_go)?.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.tv_evaluate)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(this@MyCourseDetailActivity, CurriculumEvaluationActivity::class.java)
                            intent.putExtra("app_class_id", bean?.curr_class_id)
                            intent.putExtra("app_curr_id", bean?.curr_id)
                            // The position goes out as a string; messageEventBus later turns
                            // event.twoMesaage into an index into listData.
                            intent.putExtra("position", position.toString())
                            startActivity(intent)
                        }
                    })
                } else if ("1" == bean?.app_course_status) {
                    holder?.text(R.id.tv_evaluate, "已评价")
                    holder?.findViewById<View>(R.id.tv_evaluate)?.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.iv_go)?.visibility = View.GONE
                    holder?.textColorId(R.id.tv_evaluate, R.color.color_666666)
                    holder?.findViewById<View>(R.id.tv_evaluate)!!.isEnabled = false
                } else if ("2" == bean?.app_course_status) {
                    holder?.findViewById<View>(R.id.iv_go)?.visibility = View.GONE
                    holder?.findViewById<View>(R.id.tv_evaluate)?.visibility = View.GONE
                }
                // For curr_num "3" this reads "第3课"; a null value is concatenated as "第null课".
                holder?.text(R.id.tv_courseName, "第" + bean?.curr_num + "课")
                // With a null bean the safe call yields null, and toString turns it into the text
                // "null".
                holder?.text(R.id.tv_courseTime, bean?.getTime().toString())
            }
        }
        rv_course.adapter = listAdapter
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_my_course_detail
    }

    override fun initListener() {
        // Retry reuses the stored class_id, so it repeats the first request.
        statusView.setOnRetryClickListener {
            //点击重试
            getDataFromServer(class_id)
        }
    }

    override fun initData() {
        val intent = getIntent()
        class_id = intent?.getStringExtra("classId")
        getDataFromServer(class_id)
    }

    override fun onClick(v: View?) {
    }

    private fun getDataFromServer(class_id: String?) {
        // The loading state stays until onResponse or onFailure replaces it.
        statusView.showLoading()
        val paramsMap = mutableMapOf<String, Any?>()
        paramsMap["class_id"] = class_id
        paramsMap["stu_id"] = mUserID
        // The map with class_id and stu_id becomes the request body through HttpUtils.
        val body = HttpUtils.createRequestBody(paramsMap)
        val apiManager = HttpUtils.getApiManager()
        val call = apiManager.getCourseDetails(body)
        // enqueue runs the call asynchronously, and both callbacks update views directly.
        call.enqueue(object : Callback<Mobile<CourseDetail>> {
            @SuppressLint("ResourceAsColor")
            override fun onResponse(call: Call<Mobile<CourseDetail>>?, response: Response<Mobile<CourseDetail>>?) {
                // Success requires a body whose code is 200; anything else, including a null body,
                // takes the empty-view branch.
                if (response != null && response?.body()?.code == 200) {
                    courseDetailBean = response?.body()?.data
                    // When data is null nothing in the header or list is filled, yet the content
                    // view is still shown below.
                    if (courseDetailBean !== null) {
                        //季节
                        if (courseDetailBean?.courseDetail?.class_season_name.isNullOrEmpty()) {
                        } else {
                            //拿到了季节
                            if ((courseDetailBean?.courseDetail?.class_season_name?.length ?: 0) > 0) {
                                tv_tag.text = response!!.body()!!.data.courseDetail!!.class_season_name?.substring(0, 1)
                                tv_tag.background = StyleData.getSeasonShape(courseDetailBean?.courseDetail?.style)
                                tv_tag.setTextColor(StyleData.getSeasonTextColor(courseDetailBean?.courseDetail?.style))
                            }
                        }
                        //班级名字
                        tv_gradeName.text = courseDetailBean?.courseDetail?.class_name

                        //0未开课，1、2已开课，3已停课，4已结课
                        if ("0" == courseDetailBean?.courseDetail?.class_status) {
                            tv_tagg.text = "未开课"
                            tv_tagg.background = (resources.getDrawable(R.drawable.shape_gradient_77affc_569dfd))
                        } else if ("1" == courseDetailBean?.courseDetail?.class_status || "2" == courseDetailBean?.courseDetail?.class_status) {
                            tv_tagg.text = "已开课"
                            tv_tagg.background = (resources.getDrawable(R.drawable.shape_gradient_58d09c_11a665))
                        } else if ("3" == courseDetailBean?.courseDetail?.class_status) {
                            tv_tagg.text = "已停课"
                            tv_tagg.background = (resources.getDrawable(R.drawable.shape_gradient_d2d2d2_bebfc0))
                        } else if ("4" == courseDetailBean?.courseDetail?.class_status) {
                            tv_tagg.text = "已结课"
                            tv_tagg.background = (resources.getDrawable(R.drawable.shape_gradient_d2d2d2_bebfc0))
                        }

                        //几次课
                        tv_count.text = "共" + courseDetailBean?.courseDetail?.class_total_num + "次课"
                        //日期
                        tv_date.text = courseDetailBean?.courseDetail?.class_open_date + "-" + courseDetailBean?.courseDetail?.class_end_date
                        //上课时间
                        tv_dayTime.text = courseDetailBean?.courseDetail?.class_start_time
                        //上课地点
                        tv_address.text = courseDetailBean?.courseDetail?.class_campus_name
                        //上课老师
                        tv_name.text = courseDetailBean?.courseDetail?.class_teacher_name
                        // Rows are appended to what listData already holds, not replacing it.
                        if (response.body()!!.data.courseTable != null) {
                            listData.addAll(response!!.body()!!.data.courseTable!! as MutableList<CourseDetail.CourseTable>)
                            listAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Reached for every 200 reply, whether or not data was present.
                    statusView.showContent()
                } else {
                    statusView.showEmpty(R.drawable.icon_course_empty, "抱歉, 没找到课程详情", " 重试 ")
                    // Falls back to an empty string when the body or its message is null.
                    val message = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@MyCourseDetailActivity, message)
                }
            }

            // A network failure shows the empty view with a retry button.
            override fun onFailure(call: Call<Mobile<CourseDetail>>?, t: Throwable?) {
                // Same empty view with retry as a non-200 reply, but no toast is shown.
                statusView.showEmpty(R.drawable.icon_course_empty, "抱歉, 没找到课程详情", " 重试 ")
            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so listData and the adapter are
     * touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEventBus(event: MessageEvent) {
        when (event.firstMessage) {
            "haveEvaluation" -> {
                // twoMesaage is read as a position string; the size check only requires the list
                // to be non-empty, not the index to be in range.
                var position = event.twoMesaage
                if (listData.size > 0) {
                    // Setting "1" sends the row into the "已评价" branch when it is rebound.
                    listData[position.toInt()].app_course_status = "1"
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so the finished activity no longer receives
        // events.
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this)
        }
    }
}
