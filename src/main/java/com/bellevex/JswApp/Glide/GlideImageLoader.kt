/*
 * Adapts Glide to the banner's ImageLoader by loading path into the RoundedImageView, and does
 * nothing when either context or view is null.
 */
package com.bellevex.JswApp.Glide

import android.content.Context
import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.views.ImageView.RoundedImageView
import com.mellevia.MelleViaApp.views.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: RoundedImageView?) {
        if (null != context && null != imageView) {
            Glide.with(context).load(path).into(imageView)
        }
    }
}
