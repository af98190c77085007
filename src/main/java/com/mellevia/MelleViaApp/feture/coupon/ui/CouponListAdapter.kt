/*
 * Binds a list of coupon entries into rows that show the price, type, date range and name, plus a
 * rule text that can be expanded and a claim button. Expand state lives on each CouponData, so a
 * tap on the arrow flips it and redraws the whole list. A tap on the button hands that item to the
 * callback given at construction. The list is kept by reference, so changes made to it show up
 * after a notify call.
 */
package com.mellevia.MelleViaApp.feture.coupon.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.feture.coupon.CouponData

class CouponListAdapter(context: Context,
                        list: List<Any>,
                        getCouponCallBack: (CouponData) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext = context
    private var mDataList = list
    private val mInflater = LayoutInflater.from(context)
    /**
     * Stored as nullable, so the button click goes through a safe call.
     */
    private var mGetCouponCallBack: ((CouponData) -> Unit)? = getCouponCallBack

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CouponViewHolder {
        return when (viewType){
            // Both view types inflate the same row layout.
            0 -> CouponViewHolder(mInflater.inflate(R.layout.item_class_coupon, parent, false))
            else -> CouponViewHolder(mInflater.inflate(R.layout.item_class_coupon, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) return
        val bean = mDataList[position]
        // Both casts need every item in the list to be a CouponData.
        val couponHolder = holder as CouponViewHolder

        bindCouponData(couponHolder, bean as CouponData)
    }

    private fun bindCouponData(holder: CouponViewHolder, couponData: CouponData) {
        // When the money is null or empty the price view is left blank.
        holder.priceTextView.text = ""
        couponData.appDiscountTemplateMoney?.let {
            if (it.isNotEmpty()) {
                // Only the whole part before the first dot is shown. For example, "25.80" becomes
                // "¥ 25", and "30" with no dot becomes "¥ 30".
                var source = "¥ " + it.split(".")[0]
                val span = SpannableString(source)
                // Span 0..1 covers just the currency sign, which is drawn at half size.
                span.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.priceTextView.text = span
            }
        }
        holder.typeTextView.text = couponData.couponTypeDesc
        holder.couponDateTextView.text = couponData.startAndEndTimeStr
        holder.couponNameTextView.text = couponData.appDiscountTemplateName ?: ""
        holder.ivDown.setOnClickListener {
            // The flag sits on the data object rather than the holder, so it outlives view
            // recycling and the block below reapplies it on each rebind.
            couponData.isExpand = !couponData.isExpand
            notifyDataSetChanged()
        }
        holder.getCouponBtn.setOnClickListener {
            mGetCouponCallBack?.invoke(couponData)
        }
        if (couponData.isExpand) {
            holder.ruleTextView.beVisible()
            holder.ivDown.setImageResource(R.drawable.icon_last_gray)
            holder.dashView.beVisible()
        } else {
            holder.ruleTextView.beGone()
            holder.ivDown.setImageResource(R.drawable.icon_next_gray)
            holder.dashView.beGone()
        }
        holder.ruleTextView.text = couponData.appDiscountTemplateDesc ?: ""

        // canLingQu controls both whether the button can be tapped and its colour, while
        // lingQuStatusStr supplies its label.
        if (couponData.canLingQu()) {
            holder.getCouponBtn.isEnabled = true
            holder.getCouponBtn.setTextColor(mContext.resources.getColor(R.color.color_11a556))
        } else {
            holder.getCouponBtn.isEnabled = false
            holder.getCouponBtn.setTextColor(mContext.resources.getColor(R.color.color_999999))
        }
        holder.getCouponBtn.text = couponData.lingQuStatusStr
    }



    /**
     * CouponData maps to 0 and anything else maps to 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when(mDataList[position]){
            is CouponData -> 0
            else -> 1
        }
    }
}
