/*
 * Shows the result of a payment based on the boolean extra KEY_PAY_SUCCESS. It sets the title, the
 * text, the icon and the retry label, and binds the single action button to the next screen: the
 * refund screen after success, or the order confirmation screen with KEY_GET_RULE after failure.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseActivity() {

    private var mPayStatus = false

    companion object {
        const val KEY_PAY_SUCCESS = "KEY_PAY_SUCCESS"
        const val KEY_GET_RULE = "KEY_GET_RULE"
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pay_result
    }

    override fun initData() {

    }

    override fun initView() {
        // Temporary title; both branches below overwrite it.
        setTitle("支付成功")
        isVisibleBack(true)
        // A missing extra counts as a failed payment.
        mPayStatus = intent.getBooleanExtra(KEY_PAY_SUCCESS,false)
        if (mPayStatus) {
            setTitle("支付成功")
            describeTextView.text = "支付成功"
            rePayTextView.beGone()
            imgPayStatus.setImageResource(R.drawable.icon_pay_success)
            tvPaySuccess.setOnClickListener {
                // Passes the integer 1 under "data", then finishes so that back does not return to
                // this result.
                var intent = Intent(this@PayResultActivity,RefundActivity::class.java)
                intent.putExtra("data",1)
                startActivity(intent)
                finish()
            }
        } else {
            setTitle("支付失败")
            describeTextView.text = "支付失败"
            rePayTextView.beVisible()
            imgPayStatus.setImageResource(R.drawable.icon_pay_fail)
            tvPaySuccess.setOnClickListener {
                var intent = Intent(this@PayResultActivity,ShoppingConfirmOrderActivity::class.java)
                // Flags the order screen to fetch its rules again before the user retries the
                // payment.
                intent.putExtra(KEY_GET_RULE,true)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun initListener() {

    }

    override fun onClick(p0: View?) {

    }
}
