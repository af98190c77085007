/*
 * Shows a list of coupons and lets the user tick the ones to use against mCurrentPrice. Each bind
 * fills a CouponSelectViewHolder from a CouponOrderBean and attaches two click listeners. Those
 * listeners change the bean's isSelect or isExpand flag and then call notifyDataSetChanged, so the
 * beans in mDataList hold all row state. Ticking a coupon first walks every selected coupon,
 * taking each one's getRate off a running price. The new pick is refused if the overlay rules
 * would be broken or if nothing of the price would be left.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.feture.coupon.bean.CouponOrderBean

/**
 * 优惠券Adapter
 */

class CouponSelectAdapter(context: Context, list: List<Any>, private var mCurrentPrice: Double, private var mCanCouponWithAct: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows read their selection and expand state from the beans in this list, and the click
     * handlers change those beans in place.
     */
    private var mDataList = list
    private val mInflater: LayoutInflater
    private val mContext = context

    init {
        mInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return CouponSelectViewHolder(mInflater.inflate(R.layout.item_coupon_select, parent, false));
        } else {
            return CouponSelectViewHolder(mInflater.inflate(R.layout.item_coupon_select, parent, false));
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) {
            return
        }

        val data = mDataList[position]
        bindCouponData(holder as CouponSelectViewHolder, data as CouponOrderBean)
    }

    private fun bindCouponData(holder: CouponSelectViewHolder, data: CouponOrderBean) {
        // toInt truncates, so an amount of 12.9 is shown as "12".
        val amountText = (data.appDiscountTemplateMoney.toInt()).toString()
        val ssb = SpannableString("¥ " + amountText)
        // The span covers index 0 only, so the currency sign is drawn at half the size of the
        // amount.
        ssb.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.priceTextView.text = ssb
        holder.typeTextView.text = data.getCouponType()
        holder.couponDateTextView.text = data.getStartAndEndTimeStr()
        holder.couponNameTextView.text = data.appDiscountTemplateName ?: ""

        holder.checkImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // checkImageView.isSelected was set from data.isSelect on the last bind, so this
                // branch clears the selection without any checks.
                if (data.isSelect) {
                    data.isSelect = !holder.checkImageView.isSelected
                    notifyDataSetChanged()
                } else {
                    // This is a running price: each selected coupon's getRate gets the price left
                    // after the coupons before it in list order. For example, a price of 100 with
                    // one selected coupon whose getRate gives 20 leaves 80.
                    var priceTemp = mCurrentPrice;
                    var couponNum = 0
                    var notOverLayCoupon = 0f
                    for (item in mDataList) {
                        if (item is CouponOrderBean) {
                            if (item.isSelect) {
                                Log.e("优惠券", "aaa ${item.appDiscountTemplateOverlay} price ${item.appDiscountTemplateMoney}")
                                couponNum++;
                                if (!item.canOverlay()) {
                                    Log.e("优惠券", "over ${item.appDiscountTemplateOverlay} price ${item.appDiscountTemplateMoney}")
                                    notOverLayCoupon++;
                                }
                                priceTemp -= item.getRate(priceTemp)
                            }
                        }
                    }

                    //不可重叠
                    if (couponNum > 0 && !data.canOverlay() ||
                            notOverLayCoupon > 0) {
                        // The pick is refused when this coupon cannot overlay and another coupon
                        // is already selected, or when any selected coupon cannot overlay.
                        Toast.makeText(mContext, "不可与其他优惠券同时享受", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Continuing the example, a coupon whose getRate(80) is 80 or more would leave
                    // 0 or less, so it is refused.
                    if ((priceTemp - data.getRate(priceTemp)) <= 0) {
                        Toast.makeText(mContext, "优惠券金额不能大于商品金额", Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (!mCanCouponWithAct) {
                        // This toast does not return, so the selection below still goes ahead.
                        Toast.makeText(mContext, "课程优惠不可与其他优惠券同时使用", Toast.LENGTH_SHORT).show()
                    }

                    // isSelected is false here, so the coupon becomes selected.
                    data.isSelect = !holder.checkImageView.isSelected
                    notifyDataSetChanged()
                }
            }
        })

        holder.ivDown.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This toggles the rule text and the dashed divider of this row only.
                data.isExpand = !data.isExpand
                notifyDataSetChanged()
            }
        })

        // This is set on every bind because a recycled holder keeps the check state of the row it
        // showed before.
        holder.checkImageView.isSelected = data.isSelect
        holder.ruleTextView.text = data.appDiscountDesc ?: ""
        if (data.isExpand) {
            holder.ivDown.setImageResource(R.drawable.icon_last_gray)
            holder.ruleTextView.beVisible()
            holder.dashView.beVisible()
        } else {
            holder.ivDown.setImageResource(R.drawable.icon_next_gray)
            holder.ruleTextView.beGone()
            holder.dashView.beGone()
        }

        if (data.isGiftCoupon) {
            holder.leftLinearLayout.setBackgroundResource(R.drawable.icon_gift)
        } else {
            holder.leftLinearLayout.setBackgroundResource(R.drawable.icon_sawtooth)
        }
    }

    /**
     * CouponOrderBean rows are type 0 and anything else is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mDataList[position]) {
            is CouponOrderBean -> {
                0
            }
            else -> {
                1
            }
        }
    }
}
