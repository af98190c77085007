/*
 * Shows a read-only detail view of one paid class order. initData expects the launching intent to
 * carry a ForThePaymentBean under "datas" and copies its fields into the layout. These cover the
 * season tag styled by StyleData, class, schedule, campus and teacher, then a price breakdown,
 * order identifiers, the payment method and the creation and payment times. The listener hooks are
 * empty, and initView only sets the title and shows the back control.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import android.view.View

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ForThePaymentBean
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.core.beGone
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_view_details.*

class ViewDetailsActivity : BaseActivity() {
    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun initData() {
        // This cast requires the "datas" extra to be present and to be a ForThePaymentBean.
        val bean = intent.getSerializableExtra("datas") as ForThePaymentBean
        if (!bean.classSeasonName.isNullOrEmpty()) {
            // The tag shows only the first character of the season name; a null or empty name
            // leaves the layout's text.
            tv_tag.text = bean.classSeasonName?.substring(0, 1)
        }
        // The background and the text colour are both chosen from the same seasonStyle value.
        tv_tag.background = StyleData.getSeasonShape(bean.seasonStyle)
        // 课程季字体颜色
        tv_tag.setTextColor(StyleData.getSeasonTextColor(bean.seasonStyle))
        tv_gradeName.text = bean.className
        tv_studentId.text = bean.appDetailClassNo
        // The open and end dates are joined with a hyphen, so "A" and "B" show as "A-B".
        tv_time.text = bean.classOpenDate + "-" + bean.classEndDate
        tv_dayTime.text = bean.classStartTime
        tv_address.text = bean.classCampusName
        tv_name.text = bean.classTeacherName
        tvShouldpay.text = "￥${bean.appDetailClassOldPrice}"
        tv_material.text = "￥${bean.appDetailBookOldPrice}"
        // The discount and card-account amounts are shown with a minus sign as deductions, and
        // tv_money shows the final amount paid.
        tv_preferential.text = "-￥${bean.appDetailDiscountPrice}"
        tv_preferentialToUse.text = "-￥${bean.appDetailAccCardCost}"
        tv_money.text = "￥${bean.appDetailPrice}"
        // The merchant order line is hidden completely when there is no number; otherwise it gets
        // a label.
        if (bean.appDetailOutTradeNo.isNullOrEmpty()) {
            tv_merchantsOrder.beGone()
        } else {
            tv_merchantsOrder.text = "商户订单号：" + bean.appDetailOutTradeNo
        }
        if (bean.appDetailTransactionId.isNullOrEmpty()) {
            tv_orderNumber.beGone()
        }
        tv_orderNumber.text = "订单编号：" + bean.appDetailTransactionId
        if (bean.appDetailPayType == "0") {// 0-微信支付 1-支付宝支付 2-直连支付 3-主账户 4-微信和卡账户混合支付
            // A pay type outside "0" to "4" leaves tvMethodOfPayment showing its layout text.
            tvMethodOfPayment.text = "支付方式：微信支付"
        } else if (bean.appDetailPayType == "1") {
            tvMethodOfPayment.text = "支付方式：支付宝支付"
        } else if (bean.appDetailPayType == "2") {
            tvMethodOfPayment.text = "支付方式：直连支付"
        } else if (bean.appDetailPayType == "3") {
            tvMethodOfPayment.text = "支付方式：主账户"
        } else if (bean.appDetailPayType == "4") {
            tvMethodOfPayment.text = "支付方式：微信和卡账户混合支付"
        }

        tv_payCreate.text = "创建时间：" + bean.appDetailCreateTime
        tv_payTime.text = "支付时间：" + bean.appDetailEndTime
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_view_details
    }

    override fun initView() {
        setTitle("查看详情")
        isVisibleBack(true)
    }
}
