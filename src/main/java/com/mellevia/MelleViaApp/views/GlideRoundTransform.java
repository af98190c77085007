/*
 * A Glide BitmapTransformation that draws the source bitmap into a same-sized ARGB_8888 bitmap as
 * a rounded rectangle. The corner radius is fixed in pixels at construction, and getId puts that
 * radius into the cache key.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the bitmap's corners by a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float mRadius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Converts with the system display density rather than the context's: 4 dp at density 3.0
        // gives 12 px.
        mRadius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;
        // The output keeps the source's size and ignores outWidth and outHeight; a pooled bitmap
        // of that size is reused when the pool has one, otherwise a new one is created.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP tiling with a rect equal to the source bounds draws each source pixel once, and
        // the anti-aliased round rect cuts the corners.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Putting the rounded radius in the id keeps cached results for different radii apart; 12
        // px yields the class name followed by "12".
        return getClass().getName() + Math.round(mRadius);
    }
}
