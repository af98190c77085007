/*
 * Shows a pending-payment order list in a RecyclerView that mixes three row kinds in one flat
 * list: a countdown header, course cards, and a pay footer carrying the order id and price. Each
 * order's rows sit together, and its footer ends the group. The footer's buttons either cancel the
 * order through an HTTP call, then drop its rows, or open the order confirmation screen for
 * payment. A ticking Runnable, started by startTime and stopped by removeHandler, advances a
 * shared tick counter and removes every group whose countdown has run out. When either path
 * empties the list, mEmptyCallBack is called instead of refreshing rows.
 */
package com.mellevia.MelleViaApp.adapter

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.ConfirmationOrderActivity
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.OrderListCountDownData
import com.mellevia.MelleViaApp.bean.OrderListItem
import com.mellevia.MelleViaApp.bean.PendingPayMentBean
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MyHandler

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnPayOrderAdapter(
    var mContext: Activity,
    var mDataList: ArrayList<Any>,
    var mEmptyCallBack: (() -> Unit)
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater = LayoutInflater.from(mContext)
    /**
     * Runs the countdown ticks that startTime posts every 1000 ms.
     */
    var handler: Handler = MyHandler(mContext)
    /**
     * Stays null until startTime runs; removeHandler needs this same instance to cancel a pending
     * tick.
     */
    var runnable: Runnable? = null
    /**
     * Number of ticks since startTime began, shared by every header so all countdowns are measured
     * from the same moment.
     */
    var currentDown = 0L

    /**
     * View types come from getItemViewType: 0 card, 3 pay footer, and 1 or any unknown type falls
     * back to the countdown layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                OrderListTimerViewHolder(mInflater.inflate(R.layout.item_pending_payment_1, parent, false))
            }
            0 -> {
                OrderItemCardViewHolder(mInflater.inflate(R.layout.item_order_info_card, parent, false))
            }

            3 -> {
                OrderPayViewHolder(mInflater.inflate(R.layout.item_pending_payment_3, parent, false))
            }
            else -> {
                OrderListTimerViewHolder(mInflater.inflate(R.layout.item_pending_payment_1, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList!!.size
    }

    /**
     * Each cast is safe only because getItemViewType derived the type from the same item's class;
     * type 1 covers every other class, so such an item must be OrderListCountDownData.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        when (getItemViewType(position)) {
            1 -> {
                holder as OrderListTimerViewHolder
                bindTimerData(holder, mDataList!![position] as OrderListCountDownData)
            }
            0 -> {
                holder as OrderItemCardViewHolder
                bindItemData(holder, mDataList!![position] as PendingPayMentBean.OrderDetailList)
            }

            3 -> {
                holder as OrderPayViewHolder
                bindOrderPayData(holder, mDataList!![position] as OrderListItem)
            }
        }
    }

    /**
     * 绑定支付Item 使用的数据
     */
    private fun bindOrderPayData(holder: OrderPayViewHolder, data: OrderListItem) {
        holder.tv_cancelOrder.setOnClickListener {
            val windowManager = mContext.windowManager
            val defaultDisplay = windowManager.defaultDisplay
            // The dialog spans the screen width minus 30dp, which leaves a margin on each side.
            val dialogWidth = defaultDisplay.width - DensityUtils.dp2px(30f)
            DialogUtils.confirmDialog(
                mContext,
                "提示",
                "取消订单课程将退回至购课袋中",
                "关闭",
                "确定",
                dialogWidth,
                object : DialogUtils.OnDialogClickListener {
                    override fun onClick(v: View?, dialog: AlertDialog?) {
                        when (v?.id) {
                            // Only the confirm button cancels the order; this listener ignores any
                            // other view id.
                            R.id.sure -> {
                                cancelOrder(data.appOrderId, data.studentID)
                                dialog?.dismiss()
                            }
                        }
                    }
                },
                true,
                true
            )
        }
        // Payment is handed to ConfirmationOrderActivity with the order id; the extra "forPayMent"
        // marks the launch as a payment.
        holder.tv_pay.setOnClickListener {
            mContext.startActivity(Intent(mContext, ConfirmationOrderActivity::class.java).apply {
                putExtra("orderId", data.appOrderId)
                putExtra("forPayMent", "forPayMent")
            })
        }
        holder.tv_price.text = data.appActualPrice
    }

    /**
     * 取消订单
     */

    fun cancelOrder(orderID: String, stuid: String) {
        // A linked map keeps orderId before stuId when building the request body.
        val map = linkedMapOf<String, String>()
        map.put("orderId", orderID)
        map.put("stuId", stuid)
        val requestBody = HttpUtils.createRequestBody(map)

        val apiManager4 = HttpUtils.getApiManager4()
        // The call runs asynchronously; on failure nothing happens, so the list stays as it was.
        apiManager4.cancelOrder(requestBody).enqueue(object : Callback<Mobile<Any>> {
            override fun onFailure(call: Call<Mobile<Any>>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<Mobile<Any>>?, response: Response<Mobile<Any>>?) {
                response?.let {
                    val body = response.body()
                    body?.let {
                        // Rows are removed only when the server answers with code 200.
                        if (it.code == 200) {
                            val removeOrderList = ArrayList<Any>()
                            var startIndex = 0
                            var endIndex = 0
                            // The scan finds the matching footer: endIndex is its position, and
                            // startIndex is the row after the last footer before it.
                            val lastIndex = (mDataList?.size ?: 0) - 1
                            if (lastIndex >= 0) {
                                for (index in 0..lastIndex) {
                                    val dataItem = mDataList!![index]
                                    if (dataItem is OrderListItem) {
                                        if (dataItem.appOrderId == orderID) {
                                            endIndex = index
                                            break
                                        } else {
                                            // the cancelled order's group starts after the previous order
                                            startIndex = index + 1
                                        }
                                    }
                                }
                            }

                            Log.e("startIndex", "startIndex $startIndex, endIndex $endIndex");

                            // Example: for [T0, C1, P2, T3, C4, P5], cancelling P5 gives
                            // startIndex 3 and endIndex 5, so T3, C4 and P5 are removed. An id
                            // that is not found leaves endIndex at 0, and nothing is removed.
                            if (endIndex > 0 && endIndex > startIndex && startIndex <= endIndex) {
                                for (index in startIndex..endIndex) {
                                    removeOrderList.add(mDataList!![index])
                                }
                            }
                            // removeAll drops the collected items by equality, not by position.
                            mDataList?.removeAll(removeOrderList)

                            // The adapter refreshes only if rows remain; otherwise it hands off to
                            // mEmptyCallBack.
                            if (mDataList?.isEmpty() == false) {
                                Log.e("test", "cancel1")
                                notifyDataSetChanged()
                            } else {
                                mEmptyCallBack()
                            }

                            Log.e("test", "cancel2")
                        }
                    }
                }
            }
        })
    }

    /**
     * 绑定课程信息 使用的数据
     */
    private fun bindItemData(holder: OrderItemCardViewHolder, data: PendingPayMentBean.OrderDetailList) {
        val classSeasonName = data.classSeasonName
        // The tag shows only the first character of the season name, and is cleared when the
        // name is empty.
        if (!classSeasonName.isNullOrEmpty()) {
            holder.tv_tag.text = data.classSeasonName?.substring(0, 1)
        } else {
            holder.tv_tag.text = ""
        }
        Log.e("--------", data.classSeasonName.toString())

        // The same season style value picks both the tag background and its text color.
        val seasonStyle = data.seasonStyle
        holder.tv_tag.background = StyleData.getSeasonShape(seasonStyle)
        holder.tv_tag.setTextColor(StyleData.getSeasonTextColor(seasonStyle))
        holder.tv_gradeName.text = data.className ?: ""
        holder.tv_phoneNumber.text = data.appDetailClassNo ?: ""
        // The date shows as "open-end" with no spacing.
        holder.tv_date.text = "${data.classOpenDate}-${data.classEndDate}"
        holder.tv_dayTime.text = data.classStartTime ?: ""
        holder.tv_address.text = data.classCampusName ?: ""
        holder.tv_name.text = data.classTeacherName ?: ""
        holder.tv_money.text = "¥${data.appDetailClassOldPrice}"
    }

    private fun bindTimerData(holder: OrderListTimerViewHolder, data: OrderListCountDownData) {
        // The header text is computed fresh from the shared tick count on each bind, so each
        // notifyDataSetChanged updates it.
        holder.countDownTimeTextView.text = data.getCountDownTime(currentDown)
    }

    /**
     * The item's class alone decides its type, and each type matches a cast in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {

        val data = mDataList?.get(position)
        return when (data) {
            is PendingPayMentBean.OrderDetailList -> {
                0
            }
            is OrderListItem -> {
                3
            }
            else -> {
                1
            }
        }
    }


    /**
     * Starts a self-reposting tick one second out; calling it again replaces runnable, and the
     * earlier instance keeps reposting itself.
     */
    fun startTime() {
        runnable = Runnable {
            // Advances the count before the headers are checked, so the first tick already passes
            // 1.
            currentDown++
            val removeOrderList = ArrayList<Any>()
            var groupStartIndex = 0
            mDataList!!.forEachIndexed { index, any ->
                if (any is OrderListCountDownData) {
                    // The group's rows begin right after its header.
                    groupStartIndex = index + 1
                    val countDownTime = any.getCountDownTime(currentDown)
                    // An empty or null countdown string marks the order as expired; its header and
                    // its rows up to the next header are collected for removal.
                    if (countDownTime.isNullOrEmpty()) {
                        removeOrderList.add(any)
                        removeOrderList.addAll(getRemoveOrderList(groupStartIndex))
                    }
                }
            }
            // Items are removed by object rather than by index, so earlier removals do not shift
            // the later ones.
            for (index in removeOrderList) {
                mDataList!!.remove(index)
            }
            // The tick reposts only while rows remain; an empty list stops the chain and calls
            // mEmptyCallBack.
            if (mDataList?.isEmpty() == false) {
                handler!!.postDelayed(runnable, 1000)
            } else {
                handler?.removeCallbacks(runnable)

                mEmptyCallBack()

            }
            // The refresh runs on every tick, so the surviving headers show their new countdown
            // text.
            notifyDataSetChanged()
        }
        // The first tick is delayed by one second, like every later one.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Collects the rows from groupStartIndex up to, but not including, the next countdown header,
     * or up to the end of the list. For [T0, C1, P2, T3], start 1 gives [C1, P2].
     */
    private fun getRemoveOrderList(groupStartIndex: Int): List<Any> {
        val groupList = ArrayList<Any>()
        for (index in groupStartIndex until mDataList?.size!!) {
            if (mDataList!![index] is OrderListCountDownData) {
                return groupList
            } else {
                groupList.add(mDataList!![index])
            }
        }
        return groupList
    }

    /**
     * Cancels the tick that startTime is waiting on, which ends the countdown chain.
     */
    fun removeHandler() {
        // Callbacks are removed whether or not the list still has rows, since a tick may still be
        // posted after the list empties.
        if (handler != null) {
            handler.removeCallbacks(runnable)
        }
    }
}
