/*
 * Shows the signed-in student's unpaid orders as a list, with a countdown for each order. initData
 * fetches the orders over the network, and successData then either shows the empty view or passes
 * them to convertData. convertData flattens each order into mixed rows in mDataList, the same list
 * given to the adapter in initView. The adapter's timer is started after each load and its handler
 * is removed in onDestroy. Both the back key and the title back button lead to MainActivity.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.UnPayOrderAdapter
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.OrderListCountDownData
import com.mellevia.MelleViaApp.bean.OrderListItem
import com.mellevia.MelleViaApp.bean.PendingPayMentBean
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_pending_payment.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PendingPaymentActivity : BaseActivity() {
    /**
     * Created in initView, so it is null before then; the ?. calls below allow for that.
     */
    private var mAdapter: UnPayOrderAdapter? = null
    private var stuId: String? = null
    /**
     * Holds rows of several types (countdown data, order details, order summaries). It is the same
     * list object the adapter reads, so it is cleared and refilled in place rather than replaced.
     */
    private val mDataList: ArrayList<Any> = ArrayList()
    override fun initView() {
        setTitle("待付款")
        isVisibleBack(true)
        rv_pendingPayment.layoutManager = LinearLayoutManager(this)
        // callback is a property set at construction, so it is already assigned when initView
        // runs, even though it is declared further down.
        mAdapter = UnPayOrderAdapter(mContext = (this as Activity), mDataList = mDataList,mEmptyCallBack = callback)
        rv_pendingPayment.adapter = mAdapter
    }
    // Shown by the adapter once its list runs empty
    private val callback:()->Unit = {
        statusView.showEmpty(
                R.drawable.icon_pending_empty,
                "您还没有相关订单",
                " 去搜课 ")
    }


    override fun initListener() {
        // The empty view's button opens the search screen with the normal filter type and closes
        // this one.
        statusView.setOnRetryClickListener {
            val intent= Intent(this, SearchResultActivity::class.java)
            intent.putExtra("respFilterType", "TYPE_NORMAL")
            startActivity(intent)
            finish()
        }
        iv_back.setOnClickListener {
            jumpToHome()
        }
    }

    override fun initData() {

        // A logged-out user triggers no request, so the list stays as initView left it.
        if (!UserUtils.isLogin(this)) {
            return

        }
        stuId = UserUtils.getStuId(this)
        getData(stuId!!)
    }

    override fun onClick(v: View?) {

    }

    private fun getData(stuId: String) {
        Log.e("ldasfafadfasf", "dfadfasfdafafasf")
         val map: MutableMap<String, String?> = mutableMapOf()
        map["studentId"] = UserUtils.getStuId(this)
        val paymentCall = HttpUtils.getApiManager3().forThePayment(HttpUtils.createRequestBody(map))
        paymentCall.enqueue(object : Callback<Mobile<List<PendingPayMentBean>>> {
            override fun onResponse(call: Call<Mobile<List<PendingPayMentBean>>>?, response: Response<Mobile<List<PendingPayMentBean>>>?) {
                // A missing body or any code other than 200 only shows a toast, which is empty
                // when the server sent no message. The list is left unchanged.
                if (response?.body()==null || response.body()?.code != 200){
                    ToastUtils.toastShowShort(this@PendingPaymentActivity,response?.body()?.message?:"")
                }else{
                    val data = response.body()?.data
                        statusView.showContent()
                        successData(data)
                }
            }

            override fun onFailure(call: Call<Mobile<List<PendingPayMentBean>>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@PendingPaymentActivity, t?.message ?: "网络请求失败")
            }
        })

    }

    private fun successData(data: List<PendingPayMentBean>?) {

        if (data == null || data.size <= 0){
            statusView.showEmpty(
                    R.drawable.icon_pending_empty,
                    "您还没有相关订单",
                    " 去搜课 ")
            return
        }else{
            convertData(data)
        }
    }
    private fun convertData(dataList: List<PendingPayMentBean>){
        // Clearing first makes a reload replace the rows instead of adding to them.
        mDataList.clear()
        for (item in dataList) {
           // For one order with appPayRestTime "900", two detail items and an order id, four rows
           // result: countdown 900, the two details, then the summary. restTime must parse as a
           // Long, since toLong throws otherwise.
           val restTime = item.appPayRestTime
          if (!TextUtils.isEmpty(restTime)) {
              mDataList.add(OrderListCountDownData(restTime!!.toLong()))
          }

            if (item.orderDetailList != null) {
                mDataList.addAll(item.orderDetailList!!)
            }

            // The summary row needs an order id; a missing actual price becomes an empty string.
            if (item.appOrderId != null) {
                val orderId = item.appOrderId ?: ""
                val totalFee = item.appActualPrice ?: ""
                mDataList.add(OrderListItem(orderId,totalFee, mUserID))
            }
        }
        // The rows are in place before the adapter's timer starts, so the countdowns run over the
        // new list.
        mAdapter?.notifyDataSetChanged()
        mAdapter?.startTime()
        statusView.showContent()
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pending_payment
    }
    override fun onDestroy() {
        super.onDestroy()
        // Removes the adapter's handler, which pairs with the startTime call in convertData.
        mAdapter?.removeHandler()
    }

    override fun onBackPressed() {
        // super closes this screen, then jumpToHome brings MainActivity forward, so going back
        // always lands on home.
        super.onBackPressed()
        jumpToHome()
    }

    private fun jumpToHome(){
        val intent: Intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so the
        // user returns to that instance instead of a new one being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }
}
