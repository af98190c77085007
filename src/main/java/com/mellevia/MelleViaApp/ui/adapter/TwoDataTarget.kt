/*
 * Glide target that rounds a loaded bitmap with BitmapFillet and sets it as the background of an
 * ItemTwoHolder's tvCountDown view.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.mellevia.MelleViaApp.utils.BitmapFillet

class TwoDataTarget(private val holder: ServiceAdapter.LifeRecyclerAdapter.ItemTwoHolder) : SimpleTarget<Bitmap>() {


    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        val roundedBitmap = BitmapFillet.fillet((0x85930), resource, 10)
        val drawable = BitmapDrawable(roundedBitmap)

        // The background property calls View.setBackground, which exists only from API 16, so
        // older devices drop the image; a null tvCountDown is skipped too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            holder.tvCountDown?.background = drawable

        }
    }
}
