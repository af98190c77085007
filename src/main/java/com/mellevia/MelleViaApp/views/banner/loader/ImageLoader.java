/*
 * Adapts ImageLoaderInterface to RoundedImageView pages: the View-typed displayImage casts and
 * forwards to the typed abstract method that subclasses implement. createImageView returns a
 * CENTER_CROP RoundedImageView made without attributes, so by default the pages are not clipped.
 */
package com.mellevia.MelleViaApp.views.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mellevia.MelleViaApp.views.ImageView.RoundedImageView;

/**
 * Banner loader whose pages are RoundedImageViews; subclasses load the image.
 */
public abstract class ImageLoader implements ImageLoaderInterface {

    public abstract void displayImage(Context context, Object path, RoundedImageView imageView);

    @Override
    public final void displayImage(Context context, Object path, View imageView) {
        // Being final, this forces subclasses to implement only the typed variant; a view of
        // another type throws ClassCastException here.
        displayImage(context, path, (RoundedImageView) imageView);
    }

    @Override
    public RoundedImageView createImageView(Context context) {
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
