package com.mellevia.MelleViaApp.utils;

import com.mellevia.MelleViaApp.JRApplication;

public class AppUtils {

    /**
     * The app's package name.
     */
    public static String getPackageName() {
        return JRApplication.Companion.getInstance().getPackageName();
    }

    /**
     * The app's version name, e.g. "1.0.6".
     */
    public static String getVersionName() {
        return vellador.zhixing.com.vellador.utils.DeviceUtils.getVersionName(JRApplication.Companion.getInstance());
    }

    /**
     * The device's wlan MAC address ("" when unknown).
     */
    public static String getMacAddress(android.content.Context context) {
        return DeviceMacUtils.getMacAddress(context);
    }
}
