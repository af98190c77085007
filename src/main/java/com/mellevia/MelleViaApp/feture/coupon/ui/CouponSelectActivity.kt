/*
 * Lets the user pick coupons for one cart item and hands the picks back to the screen that opened
 * it. startCouponSelectActivityForResult packs the class id, cart item id, price, coupon lists,
 * activity id and stacking flag into extras, and initView reads them back and builds the list.
 * initData then loads the rule URL and the coupon list; the coupons are filtered against the
 * extras before they are shown. mDataList is shared by reference with the adapter, so
 * getCouponData refills it in place and notifies. The back arrow and the back key both return the
 * selected coupons through setResult with RESULT_OK.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.WebViewActivity
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.feture.coupon.CouponProvider
import com.mellevia.MelleViaApp.feture.coupon.bean.CouponOrderBean
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_coupon_list.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponSelectActivity : BaseActivity() {

    private lateinit var mClassId: String
    private var mCurrentPrice = 0.0
    private var coupon: String? = null
    private var mCanCouponWithAct = true
    /**
     * Replaced in initView by the KEY_CAN_USE_ACTID extra, and compared against each coupon's
     * activity id in getCouponData.
     */
    private var mCanUseActID = "NONE"
    //所有选中的
    private var mSelectListExceptCurrentList: List<CouponOrderBean>? = null
    //当前卡片选中
    private var mCurrentCardSelectList: List<CouponOrderBean>? = null

    private lateinit var mCartItemId: String

    private var mCouponAdapter: CouponSelectAdapter? = null

    private var mDataList = arrayListOf<Any>()

    private lateinit var mCouponProvider: CouponProvider

    override fun setContentView(savedInstanceState: Bundle?): Int = R.layout.activity_coupon_list

    override fun initView() {
        findViewById<TextView>(R.id.tv_right).text = "优惠规则"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        // startCouponSelectActivityForResult puts every extra read here, so they are present when
        // the screen is launched through it.
        mClassId = intent.getStringExtra(KEY_CLASS_ID)
        mCartItemId = intent.getStringExtra(KEY_CART_ITEM_ID)
        mSelectListExceptCurrentList = intent.getParcelableArrayListExtra(KEY_CART_COUPON_TOTLE_LIST)
        mCurrentCardSelectList = intent.getParcelableArrayListExtra(KEY_CART_COUPON_CURRENT_SELCT)
        mCurrentPrice = intent.getDoubleExtra(KEY_CART_PRICE, 0.0)
        mCanUseActID = intent.getStringExtra(KEY_CAN_USE_ACTID)
        mCanCouponWithAct = intent.getBooleanExtra(KEY_CAN_COUPON_WITH_ACT, true)
        Log.e("mCanUseActID", mCanUseActID)
        recyclerView.layoutManager =
                LinearLayoutManager(this@CouponSelectActivity,
                        LinearLayoutManager.VERTICAL,
                        false)
        // The adapter receives mDataList itself, so clearing and refilling it later needs only a
        // notify.
        mCouponAdapter =
                CouponSelectAdapter(this@CouponSelectActivity,
                        mDataList,
                        mCurrentPrice,
                        mCanCouponWithAct)
        recyclerView.adapter = mCouponAdapter
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        // Retry re-runs only the coupon query, not the rule URL request.
        statusView.setOnRetryClickListener {
            getCouponData()
        }
    }

    override fun initData() {
        setTitle("使用优惠券")
        iv_back.setOnClickListener {
            setResult()
            finish()
        }
        // The rule request runs on its own. mCouponProvider must be assigned before getCouponData,
        // because it is lateinit.
        getCouponWeb()
        mCouponProvider = CouponProvider()
        getCouponData()
    }

    /**
     * The first lambda handles a successful result and the second handles failure.
     */
    private fun getCouponData() {
        mCouponProvider.queryCouponsForOrderItem(mUserID,
                mClassId,
                { result ->
                    mDataList.clear()
                    // Matches are collected first and removed afterwards, so the list is not
                    // changed while it is being iterated. For example, with other cards holding
                    // ids {A} and a result of A, B, C, only A is dropped.
                    val selectList = arrayListOf<Any>()
                    //其他卡片已选中的优惠券 , 属于黑名单选项 , 列表中要删除
                    result.forEach {
                        if (it is CouponOrderBean) {
                            mSelectListExceptCurrentList?.forEach { select ->
                                if (it.appDiscountId == select.appDiscountId) {
                                    selectList.add(it)
                                }
                            }
                        }
                    }
                    (result as ArrayList<Any>).removeAll(selectList)
                    //当前卡片选中的优惠券 , 属于可选的 , 列表中要标识isSelect = true
                    result.forEach {
                        // Matching is by appDiscountId, so coupons already picked for this card
                        // start out marked as selected.
                        if (it is CouponOrderBean) {
                            mCurrentCardSelectList?.forEach { select ->
                                if (it.appDiscountId == select.appDiscountId) {
                                    it.isSelect = true
                                }
                            }
                        }
                    }
                    // A third pass keeps coupons whose activity id is null, empty or equal to
                    // mCanUseActID and drops the rest. With mCanUseActID "7", coupons with ids
                    // null, "7" and "9" leave only the "9" one out.
                    val canUserRemoveList = arrayListOf<Any>()
                    result.forEach {
                        if (it is CouponOrderBean) {
                            it.appDiscountTemplateActId.let { id ->
                                if (id.isNullOrEmpty() || id == mCanUseActID) {

                                } else {
                                    canUserRemoveList.add(it)
                                    Log.e("mCanUseActID", " remove ---- ${it.appDiscountTemplateName}")
                                }
                            }
                        }
                    }
                    result.removeAll(canUserRemoveList)
                    mDataList.addAll(result)
                    // The empty state is chosen from the list after all three filters have run.
                    if (mDataList.isEmpty()) {
                        statusView.showEmpty(R.drawable.icon_coupon_empty, "没有可使用的优惠券", "")
                    } else {
                        statusView.showContent()
                    }
                    mCouponAdapter?.notifyDataSetChanged()
                },
                {
                    // The retry button shown here fires the listener set in initListener.
                    statusView.showEmpty(R.drawable.icon_net_faile, "", "重试")
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right -> {
                // coupon is filled in only after getCouponWeb succeeds, so until then tapping the
                // rule link does nothing.
                if (!coupon.isNullOrEmpty()) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("url", coupon)
                    intent.putExtra("title", "优惠券规则")
                    startActivity(intent)
                }

            }
        }
    }

    override fun onBackPressed() {
        // The result is set before super finishes the screen, so the caller receives it.
        setResult()
        super.onBackPressed()
    }

    /**
     * Returns every CouponOrderBean in mDataList whose isSelect is true, including the ones
     * pre-marked in getCouponData. The cart item id is sent back so the caller knows which card
     * the coupons belong to. RESULT_OK is sent even when the list is empty.
     */
    private fun setResult() {
        var canUseCoupon = arrayListOf<CouponOrderBean>()
        Log.e("setREsult", "-------------")
        mDataList.forEach {
            if (it is CouponOrderBean && it.isSelect) {
                canUseCoupon.add(it)
            }
        }
        val intent = Intent()
        intent.putExtra(KEY_DISCOUNT_IDS, canUseCoupon)
        intent.putExtra(KEY_CART_ITEM_ID, mCartItemId)
        setResult(Activity.RESULT_OK, intent)
    }

    //优惠卷规则
    private fun getCouponWeb() {
        // Fetches the policy data and keeps only its coupon rule URL for the rule link in onClick.
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object : Callback<Mobile<PrivacyPolicyBean>> {
            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@CouponSelectActivity, "网络异常")
            }

            override fun onResponse(call: Call<Mobile<PrivacyPolicyBean>>?, response: Response<Mobile<PrivacyPolicyBean>>?) {
                // A missing code and any code other than 200 are both handled as failures, and the
                // server message (or an empty one) is shown.
                if (response?.body()?.code == null || response?.body()?.code != 200) {
                    var msg = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@CouponSelectActivity, msg)
                    return
                }
                val policy = response?.body()?.data
                policy?.let {
                    coupon = it.coupon_rule
                }

            }
        })

    }
    /**
     * Keys shared by the launcher, initView and the result intent. Only KEY_DISCOUNT_IDS and
     * KEY_CART_ITEM_ID are read back by the caller.
     */
    companion object {
        //选中的 , 被retrun 回去
        const val KEY_DISCOUNT_IDS = "KEY_DISCOUNT_IDS"
        //购物车 id
        const val KEY_CART_ITEM_ID = "KEY_CART_ITEM_ID"
        //classID , 获取可用优惠券时需要
        private const val KEY_CLASS_ID = "KEY_CLASS_ID"
        //除了当前卡片 , 所有选中的优惠券 , 获取可用优惠券时需要, 列表中需要去除
        const val KEY_CART_COUPON_TOTLE_LIST = "KEY_CART_COUPON_TOTLE_LIST"
        //当前卡片选中的优惠卷 , 默认选中用
        const val KEY_CART_COUPON_CURRENT_SELCT = "KEY_CART_COUPON_CURRENT_SELCT"
        //当前价格 ， 实际总价
        private const val KEY_CART_PRICE = "KEY_CART_PRICE"
        //能满足满减数量限制的活动ID
        const val KEY_CAN_USE_ACTID = "KEY_CAN_USE_ACTID"
        //是否可以与活动叠加
        const val KEY_CAN_COUPON_WITH_ACT = "KEY_CAN_COUPON_WITH_ACT"
        /**
         * context must be an Activity, because it is cast before startActivityForResult, and
         * requestCode identifies the result when it comes back.
         */
        fun startCouponSelectActivityForResult(context: Context,
                                               classId: String,
                                               cartItemId: String,
                                               currentSelectList: ArrayList<CouponOrderBean>,
                                               totleList: ArrayList<CouponOrderBean>,
                                               price: Double,
                                               canAddActID: String,
                                               requestCode: Int,
                                               canCouponWithAct: Boolean) {
            val intent = Intent(context, CouponSelectActivity::class.java)
            //设置值 ，在initView里面获取值
            intent.putExtra(KEY_CLASS_ID, classId)
            intent.putExtra(KEY_CART_PRICE, price)
            intent.putExtra(KEY_CART_COUPON_TOTLE_LIST, totleList)
            intent.putExtra(KEY_CART_ITEM_ID, cartItemId)
            intent.putExtra(KEY_CAN_USE_ACTID, canAddActID)
            intent.putExtra(KEY_CART_COUPON_CURRENT_SELCT, currentSelectList)
            intent.putExtra(KEY_CAN_USE_ACTID, canAddActID)
            intent.putExtra(KEY_CAN_COUPON_WITH_ACT, canCouponWithAct)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

}
