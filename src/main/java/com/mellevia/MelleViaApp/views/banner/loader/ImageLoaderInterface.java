package com.mellevia.MelleViaApp.views.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Makes the page views of a Banner and loads an image into them. Not generic: callers use it as a
 * plain type (HomeFragment casts to it).
 */
public interface ImageLoaderInterface extends Serializable {

    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
