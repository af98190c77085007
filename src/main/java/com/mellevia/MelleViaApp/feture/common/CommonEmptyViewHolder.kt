/*
 * Shows one empty-state row in a RecyclerView. createHolder inflates the row, the init block looks
 * up its image, tip text and button once, and bindData fills them from a CommonEmptyData.
 */
package com.mellevia.MelleViaApp.feture.common

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.CommonEmptyData
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible

class CommonEmptyViewHolder(itemView : View?): RecyclerView.ViewHolder(itemView) {

    private lateinit var emptyImageView : ImageView

    private lateinit var tipTextView : TextView

    private lateinit var tipBtn : TextView

    companion object {
        fun createHolder(layoutInflater: LayoutInflater, parent: ViewGroup?): CommonEmptyViewHolder {
            // Passes false for attachToRoot because the RecyclerView attaches the row itself;
            // parent still supplies the layout params.
            return CommonEmptyViewHolder(layoutInflater.inflate(R.layout.item_common_empty,parent,false))
        }
    }

    init {
        itemView?.apply {
            emptyImageView = findViewById(R.id.emptyImageView)
            tipTextView = findViewById(R.id.tipTextView)
            tipBtn = findViewById(R.id.tipBtn)
        }
    }

    fun bindData(data: CommonEmptyData) {
        emptyImageView.setImageResource(data.imageRes)
        tipTextView.text = data.tipText
        tipBtn.text = data.btnText
        // The button is hidden when btnText is null or empty, so such an item shows only the image
        // and the tip.
        if(data.btnText.isNullOrEmpty()){
            tipBtn.beGone()
        }else{
            tipBtn.beVisible()
        }
        // Each bind replaces the previous listener, so a recycled holder calls only the newest
        // item's callback.
        tipBtn.setOnClickListener {
            data.onClickCallBack.invoke()
        }
    }

}
