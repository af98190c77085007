/*
 * Shows one banner image per page of an MZBanner. createView inflates item_image and keeps its
 * ImageView. onBind then loads the RespBanner's image into that view with Glide, center-cropped
 * and with corners rounded by GlideRoundTransform(12).
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespBanner
import com.mellevia.MelleViaApp.views.GlideRoundTransform
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerViewHolder : MZViewHolder<RespBanner> {
    /**
     * Set in createView; onBind relies on that having run for the same holder.
     */
    private var image: ImageView? = null

    override fun createView(context: Context?): View {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied here.
        val view = LayoutInflater.from(context).inflate(R.layout.item_image, null)
        image = view.findViewById(R.id.image)
        return view
    }

    override fun onBind(context: Context?, position: Int, data: RespBanner?) {
        Glide.with(context)
            .load(data?.getImage())
            .error(R.drawable.icon_banner_default)
            .placeholder(R.drawable.icon_banner_default)
            .transform(CenterCrop(context), GlideRoundTransform(context, 12))
            .into(image)
    }
}
