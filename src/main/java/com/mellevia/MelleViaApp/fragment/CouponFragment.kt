/*
 * Shows a paged list of the user's coupons for the single status passed in through newInstance.
 * Pull-to-refresh resets to page 1 and load-more advances the page, and both then call loadData.
 * Its success callback replaces or extends the list and switches load-more on or off, while its
 * failure callback rolls the page back. Either way, setStatusView then shows the list or a
 * status-specific empty view and ends both the refresh and load-more animations.
 */
package com.mellevia.MelleViaApp.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.AdapterView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.SearchResultActivity
import com.mellevia.MelleViaApp.bean.MyCouponData
import com.mellevia.MelleViaApp.feture.coupon.CouponProvider
import com.mellevia.MelleViaApp.feture.coupon.ui.MyCouponAdapter
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnLoadMoreListener
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshListener
import com.bellevex.JswApp.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_coupon.*

class CouponFragment : BaseFragment(), AdapterView.OnItemClickListener {

    private var mStatus = 0
    private var mAdapter: MyCouponAdapter?=null
    private var mDataList: ArrayList<MyCouponData> = ArrayList()
    private lateinit var mCouponProvider: CouponProvider
    private var mCurrentPage=1
    override fun initView() {
        // The arguments must have been set by newInstance; a fragment built any other way fails
        // here on the non-null assertion.
        mStatus = arguments!!.getInt(KEY_STATUS)
        rv_coupon.layoutManager = LinearLayoutManager(activity)
        mAdapter = MyCouponAdapter(
                activity,
                mDataList,
                goBuyClassCallBack = {
                    val intent = Intent(activity, SearchResultActivity::class.java)
                    intent.putExtra("respFilterType", "TYPE_NORMAL")
                    startActivity(intent)
                }
        )
        rv_coupon.adapter = mAdapter
        smartRefreshLayout.setEnableRefresh(true)
        // Load-more stays off until a first page comes back full.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurrentPage = 1
                loadData()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mCurrentPage++
                loadData()
            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.fragment_coupon
    }

    override fun initData() {
        // Must be created before loadData, which reads this lateinit field.
        mCouponProvider = CouponProvider()
        Log.e("coupon", "initData----------")
        loadData()
        statusView.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })
    }


    private fun loadData() {
        mCouponProvider.getMyCouponList(mUserID, mCurrentPage,
                mStatus, dataSucCallBack = {

                if (isResumed) {
                    if (mCurrentPage==1){
                        mDataList.clear()
                    }
                    this.mDataList.addAll(it)

                    // A page of fewer than 20 items is taken as the last one: 13 items disables
                    // load-more, while 20 enables it for the next page.
                    if (it.size<20){
                        smartRefreshLayout.setEnableLoadMore(false)
                    }else{
                        smartRefreshLayout.setEnableLoadMore(true)
                    }
                    mAdapter?.notifyDataSetChanged()
                    setStatusView()
                }
            }, dataFailCallBack = {
                if (isResumed) {
                    // Undoes the increment from onLoadMore, so a failed page 3 goes back to 2; a
                    // failed refresh on page 1 would drop to 0 and is clamped back to 1.
                    mCurrentPage--
                    if (mCurrentPage<=0){
                        mCurrentPage=1
                    }
                    setStatusView()
                }
            })
    }
    private fun setStatusView() {
        if (mDataList.size == 0) {
            var tipText = "没有可使用的优惠券"
            var rId = R.drawable.icon_coupon_empty
            // Any status other than 1 or 2 keeps the defaults set just above.
            when (mStatus) {
                0 -> {
                    tipText = "没有可使用的优惠券"
                }
                1 -> {
                    tipText = "没有已使用的优惠券"
                    rId = R.drawable.icon_coupon_not_used
                }
                2 -> {
                    tipText = "没有已过期的优惠券"
                    rId = R.drawable.icon_coupon_not_valid
                }
            }
            statusView.showEmpty(rId, tipText, "")
        } else {
            statusView.showContent()
        }
        // Both are called no matter which gesture started the load.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }

    override fun initListener() {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onClick(v: View?) {
    }

    companion object {
        private const val KEY_STATUS = "KEY_STATUS"
        /**
         * The only shown way to supply KEY_STATUS, which initView reads.
         */
        fun newInstance(status: Int): CouponFragment {
            val instance = CouponFragment()
            val args = Bundle()
            args.putInt(KEY_STATUS, status)
            instance.arguments = args
            return instance
        }
    }
}
