// Stand-in for the AMap location SDK (not served by any registry; location is a device): only the members this app calls.
// The device's position is the JVM system property mellevia.location ("lat,lon"). Once started, the client
// reports to its listener on the main looper at once and then every option interval until stopLocation;
// with the property unset or malformed each report is a failure (error code 13, no location source).
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (listener != null) listener.onLocationChanged(readLocation());
            if (option.getInterval() > 0) handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String value = System.getProperty("mellevia.location");
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            if (parts.length != 2) throw new NumberFormatException();
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            location.setLocationDetail("mellevia.location");
        } catch (NumberFormatException e) {
            location.setErrorCode(13);
            location.setErrorInfo("定位失败，没有可用的定位来源");
            location.setLocationDetail("mellevia.location is " + (value == null ? "unset" : "malformed: " + value));
        }
        return location;
    }
}
