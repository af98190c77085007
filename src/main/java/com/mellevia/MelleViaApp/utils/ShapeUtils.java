/*
 * Builds a GradientDrawable with a solid fill, a border and rounded corners; stroke width and
 * radius are in pixels, as GradientDrawable takes them.
 */
package com.mellevia.MelleViaApp.utils;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {
    public static GradientDrawable getDrawable(int color, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

}
