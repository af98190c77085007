/*
 * Shows the pending-payment orders in a RecyclerView, each row with a countdown, a nested list of
 * its class details, and cancel and pay buttons. After timer() is called, a handler tick about
 * once a second increments the shared currentDown and asks each order for its countdown text via
 * getCurrentTime. Orders whose text comes back null or empty are dropped, and the list is redrawn.
 * When no orders remain, the tick chain stops and the empty callback runs. Cancelling posts a
 * request and removes the order only on a 200 reply. Paying opens ConfirmationOrderActivity for
 * that order; removeHandler stops the ticks.
 */
package com.mellevia.MelleViaApp.adapter

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.ConfirmationOrderActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PendingPayMentBean
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MyHandler

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The list is changed in place by both the tick and cancel, so whoever passes it in sees rows
 * vanish; emptyCallBack fires when the last row goes.
 */
class PendingPaymentAdapter(var list: MutableList<PendingPayMentBean>, var context: Activity, emptyCallBack: () -> Unit) :
        RecyclerView.Adapter<PendingPaymentAdapter.ViewHolder1>() {

    /**
     * This is overwritten on every bind, so it only ever holds the details of the row bound last.
     */
    var childList: List<PendingPayMentBean.OrderDetailList> = mutableListOf()
    private var WHAT_MESSAGE: Int = 1000
    /**
     * timer() replaces this handler, and removeHandler and cancel then act on the current one.
     */
    var handler: Handler = MyHandler(context)
    var runnable: Runnable? = null
    var mEmptyCallBack: (() -> Unit)? = null
    private lateinit var countDownCounters: SparseArray<CountDownTimer>
    var adapter: BaseRecyclerAdapter<PendingPayMentBean.OrderDetailList>? = null
    /**
     * Counts ticks since timer() started and is shared by every row; bind and tick both pass it to
     * getCurrentTime, so all rows are measured from the same elapsed count. After five ticks it is
     * 5, whatever row is asked.
     */
    var currentDown = 0L

    init {
        this.mEmptyCallBack = emptyCallBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder1 {
        countDownCounters = SparseArray()
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_pending_payment, parent, false)
        return ViewHolder1(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder1, position: Int) {
        // The !! makes a non-null detail list a precondition; an order without one throws while
        // binding.
        childList = this.list[position].orderDetailList!!
        //设置倒计时
        holder.tv_countdown.text = list[position]?.getCurrentTime(currentDown)
        // A new child adapter is built and attached on every bind, so a recycled holder always
        // shows this row's details.
        adapter = object : BaseRecyclerAdapter<PendingPayMentBean.OrderDetailList>(childList, R.layout.item_pending_payment_2) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: PendingPayMentBean.OrderDetailList?, position: Int) {
                holder?.text(R.id.tv_courseName, model?.classSeasonName)
                holder?.text(R.id.tv_className, model?.className)
                holder?.text(R.id.tv_phoneNumber, model?.appDetailClassNo)
                // Kotlin string concatenation turns a null date into the text "null" rather than
                // skipping it.
                holder?.text(R.id.tv_timeRange, model?.classOpenDate + "-" + model?.classEndDate)
                holder?.text(R.id.tv_class, model?.classStartTime)
                holder?.text(R.id.tv_campusName, model?.classCampusName)
                holder?.text(R.id.tv_teacherName, model?.classTeacherName)
                holder?.text(R.id.tv_2price, "￥" + model?.appDetailPrice)
            }
        }
        Log.e("test","00000")
        // The nested RecyclerView lays out nothing without a layout manager, so one is set
        // alongside each new child adapter.
        holder.rv_recycler.layoutManager = LinearLayoutManager(context)
        holder.rv_recycler.adapter = this.adapter

        //取消订单
        holder.tv_cancelOrder.setOnClickListener { CancelOrder(position) }
        //待支付
        holder.tv_pay.setOnClickListener {
            var intent = Intent(context, ConfirmationOrderActivity::class.java)
            // position was fixed when the row was bound, so the order is read from the list at tap
            // time using that index.
            intent.putExtra("orderId", list[position].appOrderId)
            intent.putExtra("forPayMent", "forPayMent")
            context.startActivity(intent)
        }

    }


    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Schedules the first tick one second later; each tick then reposts itself for as long as rows
     * remain.
     */
    fun timer() {
        handler = MyHandler(context)
        runnable = object : Runnable {
            override fun run() {
                // Incremented before the rows are checked, so the first tick asks each order with
                // 1.
                currentDown++
                var needRemove = mutableListOf<PendingPayMentBean>()
                // Expired orders are gathered first and removed after the loop, because removing
                // from the list while iterating it throws ConcurrentModificationException. With
                // three orders where only the second returns empty text, one is removed, two
                // remain, and the list is redrawn and the tick reposted.
                for (index in list) {
                    var currentTime = index.getCurrentTime(currentDown)
                    if (currentTime.isNullOrEmpty())
                        needRemove.add(index)
                }

                for (removeIndex in needRemove) {
                    list.remove(removeIndex)
                }

                // The next tick is posted only in this branch, so once the list is empty the chain
                // ends and the callback runs once.
                if (list.isNotEmpty()) {
                    this@PendingPaymentAdapter.notifyDataSetChanged()
                    handler.postDelayed(runnable, 1000)
                } else {
                    handler.removeCallbacks(Runnable {

                    })
                    mEmptyCallBack?.invoke()
                }
            }

        }
        handler.postDelayed(runnable, 1000)
    }

    /**
     * The tick is removed whether or not rows remain, since one may still be posted after the
     * list empties.
     */
    fun removeHandler() {
        handler.removeCallbacks(runnable)
    }

    /**
     * Swaps the list reference, so later ticks and cancels work on the new list; the timer is
     * neither started nor restarted here.
     */
    fun refresh(data: MutableList<PendingPayMentBean>) {
        this.list = data
        notifyDataSetChanged()
    }

    /**
     * position is captured at bind time, so the order is taken at tap time and removed by
     * identity when the response arrives, in case rows were removed in between.
     */
    private fun CancelOrder(position: Int) {
        val order = list[position]
        // The request body carries the order id and student id taken from the row.
        var params = mutableMapOf(
                Pair("orderId", list[position].appOrderId),
                Pair("stuId", list[position].appStuId)

        )
        var body = HttpUtils.createRequestBody(params)
        val apiManager4 = HttpUtils.getApiManager4()
        apiManager4.cancelOrder(body)
                .enqueue(object : Callback<Mobile<Any>> {
                    override fun onResponse(call: Call<Mobile<Any>>?, response: Response<Mobile<Any>>?) {
                        if (response == null) return
                        val result = response.body()
                        // A null body or a code other than 200 leaves the list and the timer
                        // untouched.
                        if (result != null) {
                            if (result.code == 200) {
                                // remove returns false if the tick already dropped this order, and
                                // returning then avoids a second redraw and a second empty
                                // callback.
                                if (!list.remove(order)) return
                                if (list.isNotEmpty()) {
                                    Log.e("test","cancel1")
                                    notifyDataSetChanged()
                                } else {
                                    notifyDataSetChanged()
                                    // The list is now empty, so the pending tick is removed before
                                    // the callback runs.
                                    handler.removeCallbacks(runnable)
                                    mEmptyCallBack?.invoke()
                                }
                                Log.e("test","cancel2")
                            }
                        }
                    }

                    override fun onFailure(call: Call<Mobile<Any>>?, t: Throwable?) {

                    }

                })
    }

    /**
     * Looks up the row's views once per inflated item so binds only set their content.
     */
    inner class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_countdown: TextView = itemView.findViewById(R.id.tv_countdown)
        var tv_price: TextView = itemView.findViewById(R.id.tv_price)
        var tv_pay: TextView = itemView.findViewById(R.id.tv_pay)
        var tv_cancelOrder: TextView = itemView.findViewById(R.id.tv_cancelOrder)
        var rv_recycler: RecyclerView = itemView.findViewById(R.id.rv_recycler)
    }
}
