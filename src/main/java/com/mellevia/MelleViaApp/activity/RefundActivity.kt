/*
 * Lists a student's course orders, either paid or refunded, chosen by the integer "data" extra of
 * the launching intent: 1 selects paid orders, and any other value selects refunded ones. initView
 * reads that extra into source and builds a RecyclerView adapter over listData, whose row binding
 * depends on source. initData needs source already set; it checks login, stores the student id and
 * calls getData or getDataRefund. Both requests post the student id. On code 200 with a non-empty
 * list they swap that list into listData and refresh the adapter, while empty results and network
 * failures switch the status view to an empty page. Back navigation ends by reopening MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.ForThePaymentBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.utils.ConstantUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MultipleStatusView
import com.mellevia.MelleViaApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.activitys.BaseActivity

import java.io.Serializable
import java.util.LinkedHashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also an item click listener: onItemClick opens details only for orders that are not refunded and
 * not online.
 */
class RefundActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Built once in initView; the network callbacks hand it new lists through refresh rather than
     * rebuilding it.
     */
    private var adapter: BaseRecyclerAdapter<ForThePaymentBean>? = null
    /**
     * Rows are bound by indexing this list by position, so it must stay the same list last passed
     * to adapter.refresh; the callbacks replace the reference with the server's list.
     */
    var listData: MutableList<ForThePaymentBean> = arrayListOf()

    /**
     * Set in initData only after the login check; stays null while the user is not logged in.
     */
    private var stuid: String? = null
    /**
     * 1 for paid orders, anything else for refunded; a missing "data" extra gives 0, which takes
     * the refunded branch.
     */
    var source = 0
    var list:MutableList<String> = mutableListOf("", "", "", "", "")

    override fun onClick(v: View?) {

    }

    override fun initView() {

        // initData and the row binding both branch on source, so this must run before them.
        source = intent.getIntExtra("data", 0)
        // Title reads "paid" for source 1 and "refunded" otherwise.
        setTitle(if (source == 1) "已付款" else "已退款")
        isVisibleBack(true)

        findViewById<RecyclerView>(R.id.rv_refund).layoutManager=LinearLayoutManager(this)


        // Binding reads listData[position] rather than the model argument, so listData and the
        // adapter's items must stay in step.
        adapter = object : BaseRecyclerAdapter<ForThePaymentBean>(listData, R.layout.item_refund, this@RefundActivity) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ForThePaymentBean?, position: Int) {
                // Paid rows show the payment end time, order_search_tla, view_line and a details
                // link; refunded rows hide these and show the refund end time.
                if (source == 1) {
                    holder?.findViewById<View>(R.id.order_search_tla)?.setVisibility(View.VISIBLE)
                    holder?.findViewById<View>(R.id.view_line)?.setVisibility(View.VISIBLE)
                    holder?.text(R.id.tv_money, listData[position].appDetailEndTime)
                    val tv_season = holder?.findViewById<View>(R.id.tv_season) as TextView
                    // Shows only the first character of the season name; an empty or null name
                    // clears the text.
                    if (!listData[position].classSeasonName.isNullOrEmpty())
                        tv_season.text = listData[position].classSeasonName?.substring(0, 1)
                    else
                        tv_season.text = ""
                    // Background and text colour both come from seasonStyle, so the badge is
                    // styled even when its text is cleared.
                    tv_season.background = StyleData.getSeasonShape(listData[position].seasonStyle)
                    tv_season.setTextColor(StyleData.getSeasonTextColor(listData[position].seasonStyle))
                    holder?.text(R.id.order_search_item_name, listData[position].className)
                    holder?.text(R.id.order_search_item_classId, listData[position].appDetailClassNo)
                    holder?.text(R.id.textView20, listData[position].classOpenDate + "-" + listData[position].classEndDate)
                    holder?.text(R.id.textView19, listData[position].classStartTime)
                    holder?.text(R.id.tv_address, listData[position].classCampusName)
                    holder?.text(R.id.textView17, listData[position].classTeacherName)
                    // Shows appDetailClassOldPrice after a ￥ sign, e.g. a value of 300 displays as
                    // ￥300.
                    holder?.text(R.id.textView18, "￥" + listData[position].appDetailClassOldPrice)
                    // Overrides the visibility set at the top of this branch: isOnLine "1" shows
                    // order_search_tla and hides rl_details; any other value, null included, does
                    // the reverse.
                    if ("1" == listData[position].isOnLine) {
                        holder?.findViewById<View>(R.id.order_search_tla)!!.setVisibility(View.VISIBLE)
                        holder?.findViewById<View>(R.id.rl_details)!!.setVisibility(View.GONE)
                    } else {
                        holder?.findViewById<View>(R.id.order_search_tla)!!.setVisibility(View.GONE)
                        holder?.findViewById<View>(R.id.rl_details)!!.setVisibility(View.VISIBLE)
                    }
                    // Set again on every bind so it captures the current position; opens
                    // ViewDetailsActivity with the bean as a Serializable "datas" extra.
                    holder?.findViewById<View>(R.id.tv_lookDetails)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent: Intent = Intent(this@RefundActivity, ViewDetailsActivity::class.java)
                            intent.putExtra("datas", listData[position] as Serializable)
                            startActivity(intent)
                        }

                    })
                } else {
                    // Refunded rows hide rl_details outright, so they never offer the details
                    // link.
                    holder?.findViewById<View>(R.id.order_search_tla)?.setVisibility(View.GONE)
                    holder?.findViewById<View>(R.id.view_line)?.setVisibility(View.GONE)
                    holder?.findViewById<View>(R.id.rl_details)?.setVisibility(View.GONE)
                    // Refunded rows show appDetailRefundEndTime where paid rows show
                    // appDetailEndTime.
                    holder?.text(R.id.tv_money, listData[position].appDetailRefundEndTime)
                    val tv_season = holder?.findViewById<View>(R.id.tv_season) as TextView
                    if (!listData[position].classSeasonName.isNullOrEmpty())
                        tv_season.text = listData[position].classSeasonName?.substring(0, 1)
                    else
                        tv_season.text = ""
                    tv_season.background = StyleData.getSeasonShape(listData[position].seasonStyle)
                    tv_season.setTextColor(StyleData.getSeasonTextColor(listData[position].seasonStyle))
                    holder?.text(R.id.order_search_item_name, listData[position].className)
                    holder?.text(R.id.order_search_item_classId, listData[position].appDetailClassNo)
                    holder?.text(R.id.textView20, listData[position].classOpenDate + "-" + listData[position].classEndDate)
                    holder?.text(R.id.textView19, listData[position].classStartTime)
                    holder?.text(R.id.tv_address, listData[position].classCampusName)
                    holder?.text(R.id.textView17, listData[position].classTeacherName)
                    holder?.text(R.id.textView18, "￥" + listData[position].appDetailClassOldPrice)
                }
            }

        }
        findViewById<RecyclerView>(R.id.rv_refund).adapter = adapter
        // The toolbar back icon goes home the same way the system back key does.
        val iv_back: ImageView = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                jumpToHome()
            }

        })
    }

    override fun initListener() {

        // The retry button on the empty page (labelled to go search courses) opens
        // SearchResultActivity with the TYPE_NORMAL filter and closes this screen.
        findViewById<MultipleStatusView>(R.id.statusView).setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@RefundActivity, SearchResultActivity::class.java)
                intent.putExtra("respFilterType", "TYPE_NORMAL")
                startActivity(intent)
                finish()
            }

        })
    }

    override fun initData() {
        // Without a login nothing is requested and the list stays empty; stuid is only set past
        // this point.
        if (!UserUtils.isLogin(this)) {
            return
        }
        stuid = UserUtils.getStuId(this)
        // Pull-to-refresh and auto load-more are switched on, but only the initial load below
        // issues a request.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)

        if (source == 1) {
            getData(ConstantUtils.RefreshOrLoadmore.REFRESH)
        } else {
            // The !! throws if getStuId returned null.
            getDataRefund(stuid!!)
        }
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_refund
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Log.e("llllll", source.toString())
        // Refunded orders (source 2) ignore clicks; a source of 0 is not excluded here. Online
        // classes (isOnLine "1") are skipped too, and the rest open ViewDetailsActivity with the
        // bean.
        if (source == 2) {
            return
        } else {
            // Only guards the empty list; position is assumed to lie within listData.
            if (listData.size > 0) {
                if (listData[position].isOnLine == "1") {
                    return
                }
                var intent = Intent(this, ViewDetailsActivity::class.java)
                intent.putExtra("datas", listData[position] as Serializable)
                startActivity(intent)
            }

        }
    }

    /**
     * Fetches refunded orders through getRefund. Unlike getData it has no refresh or load-more
     * mode and replaces listData directly.
     */
    private fun getDataRefund(stuid: String) {
        val params = LinkedHashMap<String, String>()
        params.put("studentId", stuid)
        val body = HttpUtils.createRequestBody(params)
        val apiManager = HttpUtils.getApiManager3()
        apiManager.getRefund(body).enqueue(object : Callback<Mobile<MutableList<ForThePaymentBean>>> {
            override fun onResponse(call: Call<Mobile<MutableList<ForThePaymentBean>>>?, response: Response<Mobile<MutableList<ForThePaymentBean>>>?) {
                // A null response or any code other than 200 toasts the server message, or an
                // empty string when the body or message is null, and leaves the list and status
                // view unchanged.
                if (response != null && response.body()?.code == 200) {
                    val data = response.body()?.data
                    if (data != null && data.size > 0) {
                        findViewById<MultipleStatusView>(R.id.statusView).showContent()
                        // Empties the list the adapter currently holds, then points listData at
                        // the server's list and passes that to refresh.
                        listData.clear()
                        listData = data
                        adapter?.refresh(listData)
                    } else {
                        findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.icon_pending_empty,"您还没有相关订单"," 去搜课 ")
                    }
                } else {
                    ToastUtils.toastShowShort(this@RefundActivity, response?.body()?.message ?: "")
                }
            }

            override fun onFailure(call: Call<Mobile<MutableList<ForThePaymentBean>>>?, t: Throwable?) {
                // A network failure reuses the empty page with a failure icon and a blank button
                // label.
                findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.icon_net_faile,"网络连接失败","")
            }

        })
    }

    /**
     * Fetches paid orders via hasBeenPayment; status is carried through to successData, which only
     * acts on REFRESH.
     */
    private fun getData(status: ConstantUtils.RefreshOrLoadmore) {
        val params = LinkedHashMap<String, String>()
        // Reads the student id again here rather than using stuid.
        params.put("studentId", UserUtils.getStuId(this))
        val body = HttpUtils.createRequestBody(params)
        val apiManager = HttpUtils.getApiManager3()
        apiManager.hasBeenPayment(body).enqueue(object : Callback<Mobile<MutableList<ForThePaymentBean>>> {
            override fun onResponse(call: Call<Mobile<MutableList<ForThePaymentBean>>>?, response: Response<Mobile<MutableList<ForThePaymentBean>>>?) {
                if (response != null && response.body()?.code == 200) {
                    val data = response.body()?.data
                    if (data != null && data.size > 0) {
                        findViewById<MultipleStatusView>(R.id.statusView).showContent()
                        // data is already non-empty here, so successData's own empty branch is not
                        // reached from this call.
                        successData(data, status)
                    } else {
                        findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.icon_pending_empty,"您还没有相关订单"," 去搜课 ")
                    }
                } else {
                    ToastUtils.toastShowShort(this@RefundActivity, response?.body()?.message ?: "")
                }
            }

            override fun onFailure(call: Call<Mobile<MutableList<ForThePaymentBean>>>?, t: Throwable?) {
                findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.icon_net_faile,"网络连接失败","")
            }

        })
    }

    /**
     * For REFRESH, replaces the list and refreshes the adapter, or shows the empty page for null
     * or empty data; any other status changes nothing.
     */
    private fun successData(data: MutableList<ForThePaymentBean>?, status: ConstantUtils.RefreshOrLoadmore) {
        if (status == ConstantUtils.RefreshOrLoadmore.REFRESH) {
            if (data != null && !data.isEmpty()) {
                listData.clear()
                listData = data
                adapter?.refresh(listData)
            } else {

                findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.icon_pending_empty,"您还没有相关订单"," 去搜课 ")
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this activity first; jumpToHome then brings MainActivity
        // forward.
        super.onBackPressed()
        jumpToHome()
    }

    private fun jumpToHome() {
        var jumpIntent = Intent(this, MainActivity::class.java)
        // Clears activities above an existing MainActivity in the task so it ends up on top
        // instead of being stacked again.
        jumpIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(jumpIntent)
    }
}
