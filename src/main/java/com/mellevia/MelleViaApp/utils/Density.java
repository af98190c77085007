package com.mellevia.MelleViaApp.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: scales the app's density so that the screen is designWidth dp wide.
 */
public class Density {

    public static void setDensity(Application application, float designWidth) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / designWidth;
        metrics.scaledDensity = density * (metrics.scaledDensity / metrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (160 * density);
    }
}
