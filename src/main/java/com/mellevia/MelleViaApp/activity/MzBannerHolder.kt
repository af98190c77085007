/*
 * Supplies the banner page views: createView inflates item_image and keeps its ImageView in imgs.
 * onBind then loads each page's string source into that view with Glide.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.views.GlideRoundTransform
import com.zhouwei.mzbanner.holder.MZViewHolder

class MzBannerHolder : MZViewHolder<String> {
    /**
     * Set in createView, so onBind relies on createView having run first on this holder.
     */
    var imgs: ImageView? = null

    override fun onBind(context: Context?, p1: Int, data: String?) {
        Glide.with(context)
            .load(data)
            .error(R.drawable.icon_default) //异常时候显示的图片
            .placeholder(R.drawable.icon_default) //加载成功前显示的图片
            .transform(CenterCrop(context), GlideRoundTransform(context, 12))
            .into(imgs)
    }

    override fun createView(context: Context?): View {
        // 返回页面布局文件
        val view = LayoutInflater.from(context).inflate(R.layout.item_image, null)
        imgs = view.findViewById(R.id.image)
        return view
    }


}
