/*
 * Converts dp to whole pixels by system density, rounding: 15dp at 2.0 gives 30.
 */
package com.mellevia.MelleViaApp.views.smartRefreshLayout.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
