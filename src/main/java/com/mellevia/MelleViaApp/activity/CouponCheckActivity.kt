/*
 * A "use coupon" screen that renders rows of item_coupon2 from the three-entry list, with no
 * per-row binding, and then shows the status view's empty state. Like CouponActivity, it fetches
 * the coupon-rule address into the coupon field, and onClick opens it in WebViewActivity. initData
 * calls getData, whose body is empty, and then getCouponWeb.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_coupon_check.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponCheckActivity : BaseActivity(),AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }
    /**
     * Three entries give the adapter three rows; their values are never read by onBindViewHolder.
     */
    private var list:List<String> = mutableListOf("","","")
    private var coupon: String? = null
    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_coupon_check
    }

    override fun initView() {
        setTitle("使用优惠券")
        isVisibleBack(true)
        tv_right.text = "优惠规则"
        // Restyles the shared header text for this screen: grey colour and 14sp size.
        tv_right.setTextColor(resources.getColor(R.color.color_666666))
        tv_right.textSize = 14f
        rv_coupon.layoutManager = LinearLayoutManager(this)
        rv_coupon.adapter = object : BaseRecyclerAdapter<String>(list,R.layout.item_coupon2,this){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {

            }

        }
        // Shows the empty-state drawable and label with an empty third argument, whatever the list
        // holds.
        statusView.showEmpty(R.drawable.icon_coupon_empty,"statusView","")//自定义图片，说明文字
    }

    override fun initListener() {
        // The listener is set here, so rule clicks work as soon as initListener has run.
        tv_right.setOnClickListener(this)
    }

    override fun initData() {

        getData()
        getCouponWeb()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_right -> {
                // Like CouponActivity: a rule address not yet loaded is requested again instead.
                if (coupon.isNullOrEmpty()) return getCouponWeb()
                // Same extra keys as CouponActivity uses, but with a different title string.
                var intent = Intent(this,WebViewActivity::class.java)
                intent.putExtra("title","优惠规则")
                intent.putExtra("url",coupon)
                startActivity(intent)
            }
        }
    }
    private fun getData(){

    }
    //获取优惠券规则
    private fun getCouponWeb() {
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object : Callback<Mobile<PrivacyPolicyBean>> {
            override fun onResponse(call: Call<Mobile<PrivacyPolicyBean>>?, response: Response<Mobile<PrivacyPolicyBean>>?) {
                // Comparing a nullable code with 200 is false for a null body or a null code, so
                // both cases fall through to the toast.
                if (response?.body()?.code == 200) {
                    // Unlike CouponActivity, a success with null data or a null rule overwrites
                    // coupon with null. The next click then requests the rule again.
                    coupon = response.body()?.data?.coupon_rule
                } else
                    ToastUtils.toastShowShort(this@CouponCheckActivity, response?.body()?.message ?: "")
            }
            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {
                // Failures show a fixed message and leave coupon as it was.
                ToastUtils.toastShowShort(this@CouponCheckActivity, "网络异常")
            }
        })
    }
}
