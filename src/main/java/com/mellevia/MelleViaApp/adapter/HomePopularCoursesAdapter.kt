/*
 * Shows the home screen's popular course items as fixed-width cards in a row. onBindViewHolder
 * resizes each item view, loads its cover image cropped and rounded with Glide, sets the title and
 * attaches a click handler. A click records a read through ProductProvider, then opens
 * WebViewActivity with the item's share URL and share data.
 */
package com.mellevia.MelleViaApp.adapter

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.WebViewActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.RespParentClassroom
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.feture.product.ProductProvider
import com.mellevia.MelleViaApp.views.GlideRoundTransform

/**
 * @desc 首页热门课程 adapter
 */
class HomePopularCoursesAdapter : BaseRecyclerAdapter<RespParentClassroom.RespParentClassroomChild> {
    private lateinit var context: Activity
    /**
     * Card width in pixels. Only the four-argument constructor sets it; otherwise it stays 0.
     */
    private var mWidth: Int = 0

    constructor(itemLayoutId: Int, context: Activity) : super(itemLayoutId) {
        this.context = context
    }

    constructor(collection: MutableCollection<RespParentClassroom.RespParentClassroomChild>, layoutId: Int, context: Activity, width: Int) : super(collection, layoutId) {
        this.context = context
        mWidth = width
    }

    override fun onBindViewHolder(holder: SmartViewHolder, model: RespParentClassroom.RespParentClassroomChild, position: Int) {
        // 重新定义layout宽高
        val params = LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The 10 dp gap to the next card is converted to pixels, e.g. 20 px at density 2.0.
        params.rightMargin = dp2px(10)
        holder.itemView.layoutParams = params

        // 设置圆角
        val picView = holder.findViewById(R.id.riv_newsImg) as ImageView
        // CenterCrop is listed before the corner transform, so the image is first cropped to the
        // view and then rounded with corner value 12.
        val roundCorners = GlideRoundTransform(context, 12)
        Glide.with(context).load(model.app_news_cover_img)
                .error(R.drawable.icon_default)
                .placeholder(R.drawable.icon_default)
                .transform(CenterCrop(context), roundCorners).into(picView)
        // 设置内容
        holder.text(R.id.tv_newsTitle, model.app_news_title)

        // 点击事件
        holder.findViewById(R.id.ll_item).setOnClickListener {
            //阅读加1
            ProductProvider().setReadInc(model.app_news_id ?: "")

            // A null share title, content or URL falls back to a default string, so ShareData
            // receives non-null text; the share image is passed unchanged.
            val intent = Intent(context, WebViewActivity::class.java).apply {
                this.putExtra("url", model.app_news_share_url)
                this.putExtra("title", "详情")
                this.putExtra("KEY_SHARE_DATA", ShareData(model.app_news_share_title ?: "巨人头条", model.app_news_share_content ?: "内容", model.app_news_share_img, model.app_news_share_url ?: ""))
            }
            context.startActivity(intent)
        }
    }

    /**
     * Converts using the system display metrics and truncates toward zero, e.g. 10 dp at density
     * 1.5 gives 15 px.
     */
    private fun dp2px(dp: Int): Int {
        val r = Resources.getSystem()
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics)
        return px.toInt()
    }

}
