/*
 * Shows headline news rows with a cover image, title, update time and read count. Tapping a row
 * first reports a read through ProductProvider. It then opens WebViewActivity with the share URL,
 * a fixed title and a ShareData bundle.
 */
package com.mellevia.MelleViaApp.adapter

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.WebViewActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.RespHeadline
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.feture.product.ProductProvider


/**
 * 头条列表的Adapter
 */
class HeadlinesAdapter : BaseRecyclerAdapter<RespHeadline.RespHeadlineChild> {

    constructor(layoutId:Int,context:Context) : super(layoutId){
        this.context = context
    }

    private var context : Context?=null      //上下文

    constructor(collection: Collection<RespHeadline.RespHeadlineChild>, layoutId: Int,context:Context) : super(collection, layoutId){
        this.context = context
    }

    override fun onBindViewHolder(holder: SmartViewHolder, model: RespHeadline.RespHeadlineChild, position: Int) {
        val riv_headlinesImg = holder!!.findViewById(R.id.riv_headlinesImg) as ImageView
        holder!!.text(R.id.tv_headlinesTitle,model!!.app_news_title)
        // Loads the cover without cropping or rounding. The default icon shows while the image
        // loads and if loading fails.
        Glide.with(context).load(model!!.app_news_cover_img).error(R.drawable.icon_default)
                .placeholder(R.drawable.icon_default)
                .into(riv_headlinesImg)

        holder!!.text(R.id.tv_time,model.getUpdateTime())
        // The read count is shown as received with a fixed suffix, so a count of 25 reads "25人阅读".
        holder!!.text(R.id.tv_personNum,"${model!!.app_news_read}人阅读")

        holder!!.findViewById(R.id.ll_headlines)!!.setOnClickListener {
            ProductProvider().setReadInc(model.app_news_id.orEmpty())
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url",model!!.app_news_share_url)
            intent.putExtra("title","详情")
            // Share title and content default to fixed strings when null. A null share URL becomes
            // an empty string in ShareData.
            intent.putExtra("KEY_SHARE_DATA",ShareData(model!!.app_news_share_title ?: "巨人头条"
                    ,model!!.app_news_share_content ?: "内容"
                    ,model!!.app_news_share_img,model!!.app_news_share_url.orEmpty()))
            context!!.startActivity(intent)
        }
    }
}
