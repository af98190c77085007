/*
 * Shows the class lines of one existing order for confirmation and starts WeChat Pay for it.
 * initView builds a row adapter over listDatas, initListener wires taps and fetches the
 * marketing-agreement link, and initData posts orderId and stuId to confirmOrderData. When the
 * response has code 200, successData fills the discount hint and totals, refills listDatas and
 * refreshes the list. Tapping tv_shopping asks ProductProvider for payment data and hands it to
 * payFromWeChat. The pay tap reads orderId, which is assigned only in initData, so initData must
 * have run first.
 */
package com.mellevia.MelleViaApp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PendingPayMentBean
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.feture.product.PayInfoData
import com.mellevia.MelleViaApp.feture.product.ProductProvider
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.ChooseBalanceDialog
import com.mellevia.MelleViaApp.views.ChooseTeacherMaterialDialog
import com.bellevex.JswApp.activitys.BaseActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_confirmation_order.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Taps registered with setOnClickListener(this) in initListener arrive in onClick below.
 */
class ConfirmationOrderActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private val list = mutableListOf("", "")
    private var adapter: BaseRecyclerAdapter<PendingPayMentBean.OrderDetailList>? = null
    /**
     * The adapter keeps this same list object, so successData refills it in place instead of
     * replacing it.
     */
    private val listDatas = ArrayList<PendingPayMentBean.OrderDetailList>()
    private var mProductProvider: ProductProvider? = null
    /**
     * This is assigned from the "orderId" extra in initData. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderId: String
    /**
     * A new instance is created on each pay attempt in payFromWeChat.
     */
    private lateinit var api: IWXAPI
    /**
     * When this is non-empty, the material, discount and balance sections of every row are
     * disabled. It is read once, in initView.
     */
    private var forPayMent: String? = null
    /**
     * This holds the agreement URL. It stays null until getMarketingGreementWeb succeeds and is
     * only replaced by a later successful response.
     */
    private var marketingGreement: String? = null
    private var chooseBalanceDialog: ChooseBalanceDialog? = null
    private var teachingMaterialDialog: ChooseTeacherMaterialDialog? = null

    /**
     * Supplies the layout resource for this screen. The saved state is ignored.
     */
    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_confirmation_order
    }

    override fun initView() {
        // This is read before the adapter is built because row binding checks it.
        forPayMent = intent.getStringExtra("forPayMent")
        setTitle("确认订单")
        isVisibleBack(true)
        rv_confirmation.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Rows are bound from listDatas using item_confirmation_order_unpaid.
        adapter = object : BaseRecyclerAdapter<PendingPayMentBean.OrderDetailList>(listDatas, R.layout.item_confirmation_order_unpaid, this) {
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: SmartViewHolder?, model: PendingPayMentBean.OrderDetailList?, position: Int) {
                // A null model leaves the row as it was last bound.
                if (model == null) {
                    return
                }
                // The cast needs a non-null holder whose layout contains tv_season_name.
                val tv_season_name = holder?.findViewById<View>(R.id.tv_season_name) as TextView
                // Only the first character of the season name is shown. When the name is empty,
                // the view is cleared so no text is left over from a recycled row.
                if (!model.classSeasonName.isNullOrEmpty() && model.classSeasonName!!.length > 0) {
                    tv_season_name.text = model.classSeasonName?.substring(0, 1)
                } else {
                    tv_season_name.text = ""
                }
                // Background and text colour come only from seasonStyle, so they are applied even
                // when the name is empty.
                tv_season_name.background = StyleData.getSeasonShape(model.seasonStyle)
                tv_season_name.setTextColor(StyleData.getSeasonTextColor(model.seasonStyle))
                holder?.text(R.id.tv_class_name, model.className)
                holder?.text(R.id.tv_stu_name, model.appDetailClassNo)
                // The term is shown as open date and end date joined by a hyphen, for example
                // "A-B".
                holder?.text(R.id.tv_termTime, "${model.classOpenDate}-${model.classEndDate}")
                holder?.text(R.id.tv_classTime, model.classStartTime)
                holder?.text(R.id.tv_class_address, model.classCampusName)
                holder?.text(R.id.tv_name, model.classTeacherName)
                val spanString = SpannableString("￥${model.appDetailClassOldPrice}")
                // Only index 0, the ￥ sign, is shrunk to 70%. For "￥120", the sign is small and
                // "120" keeps full size.
                spanString.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder?.text(R.id.tv_oldPrice, spanString)
                // The coupon reads "未使用" when the price is null, empty or at most zero. A
                // non-numeric string makes toFloat throw.
                if (model.appDetailDiscountCouponPrice.isNullOrEmpty() || model.appDetailDiscountCouponPrice!!.toFloat() <= 0) {
                    holder?.text(R.id.tv_useCoupons, "未使用")
                } else {
                    holder?.text(R.id.tv_useCoupons, "-¥${model.appDetailDiscountCouponPrice}")
                }
                // The material label depends only on whether a book id is present, not on its
                // value.
                if (model.appDetailBookId.isNullOrEmpty()) {
                    holder?.text(R.id.tv_selectedMaterial, "未选择")
                } else {
                    holder?.text(R.id.tv_selectedMaterial, "已选择")
                }
                // Like the coupon check, a missing card cost counts as "no deduction" here. Only
                // a value above zero shows the deducted amount.
                if (model.appDetailAccCardCost.isNullOrEmpty() || model.appDetailAccCardCost!!.toFloat() <= 0) {
                    holder?.text(R.id.tv_useAmount, "无抵用")
                } else {
                    holder?.text(R.id.tv_useAmount, "已抵用¥${model.appDetailAccCardCost}")
                }
                // Rows are only ever disabled here, never re-enabled. This matches forPayMent,
                // which is fixed for the life of the activity.
                if (!forPayMent.isNullOrEmpty()) {
                    holder?.findViewById<View>(R.id.rl_teachingMaterial)?.setEnabled(false)
                    holder?.findViewById<View>(R.id.rl_discounts)?.setEnabled(false)
                    holder?.findViewById<View>(R.id.rl_balance)?.setEnabled(false)
                }
            }
        }
        rv_confirmation.adapter = adapter
    }

    override fun initListener() {
        tv_shopping.setOnClickListener(this)//确认支付
        iv_selectedWeChat.setOnClickListener(this)//选择微信支付
        tvMarketingGreement.setOnClickListener(this)
        // initData later sets this to selected and disabled, overriding the value set here.
        iv_selectedWeChat.isSelected = false
        // Retry reruns all of initData, which also recreates ProductProvider and reads orderId
        // again.
        statusView.setOnRetryClickListener(View.OnClickListener { initData() })
        getMarketingGreementWeb()
    }

    override fun initData() {
        // Loading stays visible until a callback switches to content or the empty view.
        statusView.showLoading()
        mProductProvider = ProductProvider()
        orderId = intent.getStringExtra("orderId")
        val map = mutableMapOf<String, String?>()
        map["orderId"] = orderId
        map["stuId"] = UserUtils.getStuId(this)
        val requestBody = HttpUtils.createRequestBody(map)
        HttpUtils.getApiManager4().confirmOrderData(requestBody).enqueue(object : Callback<Mobile<PendingPayMentBean>> {
            override fun onResponse(call: Call<Mobile<PendingPayMentBean>>?, response: Response<Mobile<PendingPayMentBean>>?) {
                // A null response or any code other than 200 shows the server message twice, as a
                // toast and in the empty view. A missing message becomes an empty string.
                if (response == null || response.body()?.code != 200) {
                    ToastUtils.toastShowShort(this@ConfirmationOrderActivity, response?.body()?.message
                            ?: "")
                    statusView.showEmpty(R.drawable.icon_net_faile, response?.body()?.message
                            ?: "", "")
                    return
                }
                // Content is shown before successData runs. A null or empty order list leaves
                // every view as it was.
                statusView.showContent()
                val data: PendingPayMentBean? = response.body()?.data
                successData(data)
            }

            override fun onFailure(call: Call<Mobile<PendingPayMentBean>>?, t: Throwable?) {
                // Transport failures show a retry button, and the retry listener from initListener
                // routes it back to initData.
                statusView.showEmpty(R.drawable.icon_net_faile, "加载订单失败", "重试")
            }
        })
        // These run right after enqueue, before any response arrives. WeChat is preselected and
        // the view is disabled, so its toggle in onClick does not fire while it stays disabled.
        iv_selectedWeChat.isSelected = true//默认微信支付方式
        iv_selectedWeChat.isEnabled = false
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_selectedWeChat -> {
                //微信支付
                iv_selectedWeChat.isSelected = !iv_selectedWeChat.isSelected
            }
            R.id.tv_shopping -> {
                //确认支付
                mProductProvider?.continueUnpaid(orderId, mUserID, { payInfoData, msg ->
                    if (payInfoData != null) {
                        payFromWeChat(payInfoData)
                    } else {
                        toast(msg)
                    }
                }, { _, msg ->
                    toast(msg)
                })
            }
            R.id.tvMarketingGreement -> {
                // The link opens only after getMarketingGreementWeb has stored the mrshare URL.
                // Until that request succeeds, or after it fails quietly, tapping shows a retry
                // toast and requests the agreement again.
                if (!marketingGreement.isNullOrEmpty()) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("url", marketingGreement)
                    intent.putExtra("title", "营销协议")
                    startActivity(intent)
                } else {
                    ToastUtils.toastShowShort(this, "营销协议获取失败！请重试")
                    getMarketingGreementWeb()
                }
            }
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    @SuppressLint("SetTextI18n")
    private fun successData(data: PendingPayMentBean?) {
        // The logged size prints "null" when data or its list is null.
        Log.e("successData-----", data?.orderDetailList?.size.toString())
        // Nothing on screen changes unless the order list has at least one entry.
        if (data?.orderDetailList != null && !data.orderDetailList!!.isEmpty()) {
            if (data?.appDiscountActDesc != null && data.appDiscountActDesc!!.size > 0) {
                rl_hint.visibility = View.VISIBLE
                val stringBuilder = StringBuilder()
                // Each activity name gets its own line, followed by "(classNo + className) " for
                // every order line with the same activity id. Example: activities A (matching
                // "X01","Math") and B (no match) give "A\n(X01Math) \nB\n".
                for ((index, discountActDesc) in data.appDiscountActDesc!!.withIndex()) {
                    stringBuilder.append("${discountActDesc.appDiscountActName}\n")
                    val discountActId = discountActDesc.appDiscountActId
                    var joinAppendLine = false
                    data.orderDetailList?.forEach {
                        val appOrderId = it.appOrderId
                        val appDiscountActId = it.appDiscountActId
                        if (discountActId == appDiscountActId) {
                            stringBuilder.append("(${it.appDetailClassNo}${it.className}) ")
                            joinAppendLine = true
                        }
                    }
                    // The extra line break goes only after an activity that matched a line and is
                    // not last. In the example above, B adds no break after "B\n".
                    if (joinAppendLine && index != data.appDiscountActDesc!!.lastIndex) {
                        stringBuilder.append("\n")
                    }
                }

                tv_hint2.text = stringBuilder
            } else {
                rl_hint.visibility = View.GONE
            }
            // Totals are shown as the server's strings. Discount and balance always carry a minus
            // sign, even at zero.
            tv_totalPrice.text = "￥${data?.appActualPrice}"
            tv_shouldPay.text = "¥${data?.appClassOldTotalPrice}"
            tv_material_price.text = "¥${data?.appBookOldTotalPrice}"
            tv_discountAmount.text = "-¥${data?.appDiscountTotalPrice}"
            tv_balance.text = "-¥${data?.appAccCardTotalCost}"
            // Clearing and adding to the same list keeps the adapter's reference valid before
            // notifyDataSetChanged.
            listDatas.clear()
            listDatas.addAll(data?.orderDetailList!!)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun goWechatPay() {

    }

    /**
     * 微信支付
     */
    private fun payFromWeChat(payInfoData: PayInfoData) {
        // The app id comes from the server response, so registration is repeated on every attempt.
        api = WXAPIFactory.createWXAPI(this, payInfoData.appId)
        api.registerApp(payInfoData.appId)
        val isInstall = api.isWXAppInstalled
        // If WeChat is missing, the method stops with a toast and sends nothing.
        if (!isInstall) {
            toast("您还没有安装微信 请安装微信")
            return
        }
        // Each PayReq field is copied one to one from the server data; newPackage goes into
        // packageValue.
        val payRequest = PayReq()
        //由微信平台分配的ID
        payRequest.appId = payInfoData.appId
        //微信支付分配的商户号
        payRequest.partnerId = payInfoData.partnerId
        //预支付订单
        payRequest.prepayId = payInfoData.prepayId
        //随机字符串
        payRequest.nonceStr = payInfoData.nonceStr
        //时间戳
        payRequest.timeStamp = payInfoData.timeStamp
        //扩展字段
        payRequest.packageValue = payInfoData.newPackage
        //签名
        payRequest.sign = payInfoData.sign
        //发送请求到微信
        api.sendReq(payRequest)
    }

    private fun getMarketingGreementWeb() {
        // This uses getApiManager with the getPrivacyPolicy call, not the getApiManager4 client
        // used for the order.
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object : Callback<Mobile<PrivacyPolicyBean>> {
            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<Mobile<PrivacyPolicyBean>>?, response: Response<Mobile<PrivacyPolicyBean>>?) {
                // When this runs after a tap with no link yet, the user sees the tap's retry toast
                // followed by this server message.
                if (response == null || response.body()?.code != 200) {
                    ToastUtils.toastShowShort(this@ConfirmationOrderActivity, response?.body()?.message
                            ?: "")
                    return
                }
                val data = response.body()?.data
                // Only the mrshare field is kept, and only when data is present. A null data
                // leaves any previous value in place.
                if (data != null) {
                    marketingGreement = data.mrshare
                }
            }
        })
    }
}
