/*
 * Binds activity news entries into a list. Each row gets a fixed width and a right margin, a cover
 * image loaded through Glide and a title. Tapping a row first reports a read through
 * ProductProvider. It then opens WebViewActivity with the entry's share URL and a ShareData bundle
 * built from the same entry.
 */
package com.mellevia.MelleViaApp.adapter

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.WebViewActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.RespActivity
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.feture.product.ProductProvider
import com.mellevia.MelleViaApp.views.GlideRoundTransform


/**
 * 活动详情Adapter
 */
class ActivityAdapter : BaseRecyclerAdapter<RespActivity.RespActivityChild> {
    /**
     * Item width in pixels, applied to every row. Only the four-argument constructor sets it, so
     * the layoutId-only constructor leaves it at 0.
     */
    private var mWidth: Int = 0

    constructor(layoutId: Int, context: Activity) : super(layoutId)  {
        this.context = context
    }

    private var context : Activity?=null      //上下文

    constructor(collection: Collection<RespActivity.RespActivityChild>, layoutId: Int, context: Activity, width: Int) : super(collection, layoutId) {
        this.context = context
        this.mWidth = width
    }

    override fun onBindViewHolder(holder: SmartViewHolder, model: RespActivity.RespActivityChild, position: Int) {

        val riv_newsImg = holder!!.findViewById(R.id.riv_newsImg) as ImageView
        // The width comes from mWidth and the height wraps the content. The row's layout params
        // are replaced on every bind, so a reused holder gets the same width and margin.
        val params : LinearLayout.LayoutParams = LinearLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.rightMargin = dp2px(10)
        holder!!.itemView.layoutParams = params
        Glide.with(context).load(model.app_news_cover_img).error(R.drawable.icon_default)
                .placeholder(R.drawable.icon_default)
                .transform(CenterCrop(context), GlideRoundTransform(context, 12))
                .into(riv_newsImg)

        holder!!.text(R.id.tv_newsTitle, model.app_news_title)
        holder!!.findViewById(R.id.ll_item)!!.setOnClickListener {
            ProductProvider().setReadInc(model.app_news_id.orEmpty())
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url",model.app_news_share_url)
            intent.putExtra("title","详情")
            // Share title and content fall back to fixed default strings when null. A null share
            // URL becomes an empty string here, while the "url" extra above receives it unchanged.
            intent.putExtra("KEY_SHARE_DATA", ShareData(model.app_news_share_title ?: "巨人头条"
                    ,model.app_news_share_content ?: "内容"
                    ,model.app_news_share_img,model.app_news_share_url.orEmpty()))
            context!!.startActivity(intent)
        }
    }


    /**
     * dp 转 px
     * @param dpVal
     * @return 像素
     */
    private fun dp2px(dpVal: Int): Int {
        // Uses the system display metrics, not the Activity's. For example, 10 dp at density 3.0
        // gives 30 px, and toInt() truncates any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal.toFloat(),
                Resources.getSystem().displayMetrics).toInt()
    }

}
