/*
 * Shows a list of the user's coupons in a RecyclerView. Each row is built from the
 * item_class_coupon layout through MyCouponViewHolder and then filled from one MyCouponData. The
 * row's status picks between a use button and a status image. Each item's isExpand flag decides
 * whether its rule text is shown. Tapping the button calls the callback passed in by the caller.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.MyCouponData
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible

class MyCouponAdapter(context: Context, dataList: List<MyCouponData>, goBuyClassCallBack :  (() -> Unit)) : RecyclerView.Adapter<MyCouponViewHolder>() {

    private val mDataList: List<MyCouponData> = dataList
    private val mContext: Context = context
    private val mInflater: LayoutInflater

    /**
     * Nullable, so invoking it through ?. does nothing if it is ever cleared.
     */
    private var mGoBuyClassCallBack : (() -> Unit) ? = goBuyClassCallBack

    init {
        mInflater = LayoutInflater.from(context)
    }

    /**
     * Passing parent with attachToRoot false lets the row take its layout params from the
     * RecyclerView without being added to it here.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyCouponViewHolder {
        return MyCouponViewHolder(mInflater.inflate(R.layout.item_class_coupon, parent, false))
    }


    override fun getItemCount(): Int {
        return mDataList.size
    }


    override fun onBindViewHolder(holder: MyCouponViewHolder, position: Int) {
        val mDataList = this.mDataList.get(position)
        // For a money value of 30, the text is "¥ 30". The span covers only index 0, so just the ¥
        // sign is drawn at half size.
        val s = SpannableString("¥ "+mDataList.appDiscountTemplateMoney.toInt())
        s.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.priceTextView.text = s
        holder.typeTextView.text = mDataList.getCouponTypeDesc()
        holder.couponDateTextView.text = mDataList.getStartAndEndTimeStr()
        holder.couponNameTextView.text = mDataList.appDiscountTemplateName ?: ""
        // Every branch sets both the button and the image visibility, because a recycled holder
        // may still show the state of an earlier coupon.
        if (mDataList.appDiscountStatus == "0".toInt()) {//可用
            holder.getCouponBtn.beVisible()
            holder.ivState.beGone()
        } else if (mDataList.appDiscountStatus == "2".toInt()) {//过期
            holder.getCouponBtn.beGone()
            holder.ivState.beVisible()
            holder.ivState.setImageResource(R.drawable.img_coupon_over_due)
        } else if (mDataList.appDiscountStatus == "1".toInt()) {//已使用
            holder.getCouponBtn.beGone()
            holder.ivState.beVisible()
            holder.ivState.setImageResource(R.drawable.img_coupon_used)
        } else {
            holder.getCouponBtn.beGone()
            holder.ivState.beVisible()
        }
        // Listeners are set again on every bind, so a recycled row never keeps a lambda from an
        // earlier position.
        holder.getCouponBtn.setOnClickListener {
            mGoBuyClassCallBack?.invoke()
        }

        // The flag is kept on the data item, not the view, so the expanded state survives
        // scrolling. notifyDataSetChanged rebinds every row, and the branch below then shows or
        // hides the rules.
        holder.ivDown.setOnClickListener {
            mDataList.isExpand = !mDataList.isExpand
            notifyDataSetChanged()
        }

        if (mDataList.isExpand) {
            holder.ivDown.setImageResource(R.drawable.icon_last_gray)
            holder.ruleTextView.beVisible()
            holder.dashView.beVisible()
        } else {
            holder.ivDown.setImageResource(R.drawable.icon_next_gray)
            holder.ruleTextView.beGone()
            holder.dashView.beGone()
        }

        holder.ruleTextView.text = mDataList.appDiscountDesc ?: ""
        holder.getCouponBtn.text = "立即使用"
        // Background and text colour are set in both branches, so a recycled gift row cannot keep
        // its colours when bound to a normal coupon.
        if (mDataList.isGiftCoupon()) {
            holder.leftLinearLayout.setBackgroundResource(R.drawable.icon_gift)
            holder.getCouponBtn.setBackgroundResource(R.drawable.flow_gift_btn)
            holder.getCouponBtn.setTextColor(Color.parseColor("#FD6434"))
        } else {
            holder.leftLinearLayout.setBackgroundResource(R.drawable.icon_sawtooth)
            holder.getCouponBtn.setBackgroundResource(R.drawable.flow_green_stoke_btn)
            holder.getCouponBtn.setTextColor(Color.parseColor("#11a556"))
        }
    }




}
