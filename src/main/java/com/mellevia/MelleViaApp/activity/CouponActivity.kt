/*
 * Shows the user's coupons as three CouponFragment pages, indexes 0 to 2, in a ViewPager tied to a
 * tab strip titled from titleList. It also fetches the coupon-rule address from the privacy-policy
 * endpoint. The callback stores that address in the shared coupon field, and onClick reads it to
 * open WebViewActivity. initData both starts the fetch and attaches the tv_right listener.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.ViewPagerAdapter
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.fragment.CouponFragment
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_coupon.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CouponActivity : BaseActivity() {


    /**
     * Order must match the fragment order: tab i is titled titleList[i] and shows
     * CouponFragment.newInstance(i).
     */
    private var titleList: List<String> = mutableListOf("未使用", "已使用", "已过期")
    private var fragmentList: List<Fragment>? = null
    private var coupon:String? = null

    override fun initListener() {


    }

    override fun initView() {
        setTitle("优惠券")
        isVisibleBack(true)
        tv_right.text = "优惠规则"
        fragmentList = mutableListOf(
                CouponFragment.newInstance(0),
                CouponFragment.newInstance(1),
                CouponFragment.newInstance(2)
        )
        // ViewPagerAdapter receives the titles and fragments as parallel lists of equal length,
        // three here.
        vp_coupon.adapter = ViewPagerAdapter(supportFragmentManager, (titleList as MutableList<String>?)!!, fragmentList)
        // Links the tab strip to the pager so that selecting a tab and swiping stay in step.
        xtb_coupon.setupWithViewPager(vp_coupon)

    }


    override fun initData() {

        getCouponWeb()
        // The listener is attached here instead of in initListener, so rule clicks are only
        // handled once initData has run.
        tv_right.setOnClickListener(this)

    }
    //获取优惠券规则
    private fun getCouponWeb() {
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object : Callback<Mobile<PrivacyPolicyBean>> {
            override fun onResponse(call: Call<Mobile<PrivacyPolicyBean>>?, response: Response<Mobile<PrivacyPolicyBean>>?) {
                // Only a body code of 200 counts as success. A null body or any other code shows
                // the server message, or an empty string.
                if (response?.body()?.code != null && response.body()!!.code == 200) {

                    var  data = if (null != response && null != response.body()) response.body()!!.data else null;
                    if(data!=null){

                        // Kept for onClick, which passes it to WebViewActivity as the "url" extra.
                        // Null data leaves any earlier value in place.
                        coupon = data.coupon_rule

                    }
                } else
                    ToastUtils.toastShowShort(this@CouponActivity, response?.body()?.message ?: "")
            }
            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {
                // Transport failures show a fixed message and leave coupon unchanged.
                ToastUtils.toastShowShort(this@CouponActivity, "网络异常")
            }
        })
    }



    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_coupon
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_right -> {
                // Null or empty rules skip opening the page and request the rules again,
                // including while the request is still pending.
                if(!coupon.isNullOrEmpty()) {
                    // The "url" and "title" extra keys are the ones this screen hands to
                    // WebViewActivity.
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("url", coupon)
                    intent.putExtra("title", "优惠券规则")
                    startActivity(intent)
                } else {
                    getCouponWeb()
                }
            }
        }
    }
}
