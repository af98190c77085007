/*
 * Shows the coupons available for one class and lets a logged-in student claim them.
 * startCouponListActivity passes the class id and title. initData then builds the CouponProvider,
 * requests the coupon-rules link and loads the list. Loaded coupons fill mDataList, which feeds
 * CouponListAdapter, and a MultipleStatusView switches between the content, empty and
 * network-error states. Claims go through the adapter's click lambda, which sends users who are
 * not logged in to the login screen.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.activity.WebViewActivity
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.feture.coupon.CouponProvider
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MultipleStatusView
import com.bellevex.JswApp.activitys.BaseActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponListActivity : BaseActivity() {

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_CLASS_ID = "KEY_CLASS_ID"
        /**
         * This is the only shown way to start the screen that sets both extras initData reads;
         * starting it any other way leaves KEY_CLASS_ID absent.
         */
        fun startCouponListActivity(context: Context, classId: String, title: String) {
            val intent = Intent(context, CouponListActivity::class.java)
            intent.putExtra(KEY_CLASS_ID, classId)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }
    }

    private lateinit var mCouponProvider: CouponProvider

    private lateinit var mClassId: String

    /**
     * This same list object is handed to the adapter, so it is refilled in place rather than
     * reassigned.
     */
    private var mDataList: ArrayList<Any> = arrayListOf()

    private var mCouponAdapter: CouponListAdapter? = null

    /**
     * Holds the rules page URL from the privacy-policy response and stays null until getCouponWeb
     * succeeds.
     */
    private var coupon: String? = null

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_coupon_list
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right).text = "优惠规则"
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // 优惠规则
            if (!coupon.isNullOrEmpty()) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", coupon)
                intent.putExtra("title", "优惠券规则")
                startActivity(intent)
            }
        }

        findViewById<MultipleStatusView>(R.id.statusView).setOnRetryClickListener { getCouponData() }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The lambda receives the tapped coupon. A missing student id means nobody is logged in,
        // so the user goes to login instead of claiming.
        mCouponAdapter = CouponListAdapter(this, mDataList) { data ->
            val stuId = UserUtils.getStuId(this)
            if (stuId.isNullOrEmpty()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                // A null template id is sent as an empty string. The first callback handles
                // failure and the second handles success.
                mCouponProvider.getOneCouponData(data.appDiscountTemplateId
                        ?: "", mUserID, {
                    toast("领取失败")
                }, {
                    // On success, sets the row's lingqu to "1" and redraws the list so the row
                    // shows the claim.
                    data.lingqu = "1"
                    mCouponAdapter?.notifyDataSetChanged()
                })
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mCouponAdapter
    }

    override fun initData() {
        val stringExtra = intent.getStringExtra(KEY_TITLE)
        setTitle(stringExtra)

        mClassId = intent.getStringExtra(KEY_CLASS_ID)

        // The provider must exist before getCouponData runs, because that method and the retry
        // listener both use it.
        mCouponProvider = CouponProvider()
        getCouponWeb()
        getCouponData()
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    private fun getCouponData() {
        val mUserID = mUserID
        // The first callback gets the coupons and a message. The second handles failure by showing
        // a network-error state whose retry button runs this method again.
        mCouponProvider.getCouponAvailable(mUserID, mClassId, { dataList, msg ->
            mDataList.clear()
            mDataList.addAll(dataList)
            mCouponAdapter?.notifyDataSetChanged()
            // For an empty result, shows the provider's message as a toast and the empty-coupon
            // state with no retry label.
            if (mDataList.isEmpty()) {
                toast(msg)
                findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.icon_coupon_empty, "没有可使用的优惠券", "")
            } else {
                findViewById<MultipleStatusView>(R.id.statusView).showContent()
            }
        }, { _, _ ->
            findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.icon_net_faile, "网络异常", "重试")
        })
    }

    private fun getCouponWeb() {
        val apiManager = HttpUtils.getApiManager()
        apiManager.getPrivacyPolicy().enqueue(object :
                Callback<Mobile<PrivacyPolicyBean>> {
            override fun onFailure(
                    call: Call<Mobile<PrivacyPolicyBean>>?,
                    t: Throwable?
            ) {
                ToastUtils
                        .toastShowShort(
                                this@CouponListActivity,
                                "网络异常"
                        )
            }

            override fun onResponse(
                    call: Call<Mobile<PrivacyPolicyBean>>?,
                    response: Response<Mobile<PrivacyPolicyBean>>?
            ) {
                // Only code 200 counts as success. Otherwise the server's message is toasted, or
                // an empty string if there is none.
                if (response?.body()?.code != null && response.body()?.code == 200) {
                    response.body()?.data?.let { coupon = it.coupon_rule }
                } else {
                    val message = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@CouponListActivity, message)
                }
            }
        })
    }
}
