/*
 * Loads images into ImageViews with Glide, using one resource id both as the placeholder and as
 * the error image. Every overload passes its arguments on to the six-argument display, which
 * rewrites the path before loading.
 */
package com.mellevia.MelleViaApp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void display(Context context, ImageView imageView, String path, int defalutIconId) {
        display(context, imageView, path, false, defalutIconId,false);
    }
    public static void display(Context context, ImageView imageView, String path, int defalutIconId,boolean isOrigal) {
        display(context, imageView, path, false, defalutIconId,isOrigal);
    }
    public static void display(Context context, ImageView imageView, String path, boolean isOneImage, int defalutIconId) {
        display(context, imageView, path, isOneImage, defalutIconId,false);
    }

    /**
     * A null or empty url is replaced by a fixed non-http word, so it goes through the same
     * prefixing as a relative path. Any path that does not start with "http" gets a fixed server
     * prefix.
     */
    public static void display(Context context, ImageView imageView, String url, boolean isOneImage, int defalutIconId,boolean isOrigal) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            url = "error";
        }
        if (!url.startsWith("http")) {
            url = "http://203.0.113.10" + url;
        }
        String loadPath;
        // Appends "&original=true" directly, joining it to a query string already on the url.
        if(isOrigal){
             loadPath = url + "&original=true";
        }else {
           loadPath = url;
        }
        // Exceptions thrown while starting the request, such as Glide.with on a destroyed
        // activity, are printed and swallowed.
        try {
            Glide.with(context)
                    .load(loadPath)
                    .dontAnimate()
                    .placeholder(defalutIconId)
                    .error(defalutIconId)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void displayPath(ImageView imageView, String imgPath, int defalutIconId) {
    }

}
