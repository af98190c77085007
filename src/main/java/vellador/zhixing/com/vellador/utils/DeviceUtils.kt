/*
 * Reads facts about the device and the app from Android system services: screen size, the
 * package's version code and name, a device identifier and the active network type. The methods
 * take a Context and do not depend on one another, except that getDeviceId falls back to getUUID,
 * which stores a random UUID through SPUtils so that later calls return the same value. Several
 * lookups catch their exceptions and log them, returning a default instead of throwing.
 * getNetworkType returns nothing and shows its result only as a toast.
 */
package vellador.zhixing.com.vellador.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Toast

import java.util.UUID

import kotlin.jvm.JvmStatic

object DeviceUtils {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // API levels below 13 lack Display.getSize, so the older width and height getters are used
        // there, while newer levels fill a Point in place.
        return if (android.os.Build.VERSION.SDK_INT < 13) {
            Point(display.width, display.height)
        } else {
            val size = Point()
            display.getSize(size)
            size
        }
    }

    /**
     * 获取当前程序的版本号
     */
    fun getVersion(ctx: Context): Int {
        // Stays 0 if the package lookup throws NameNotFoundException, so callers get 0 instead of
        // an exception.
        var version = 0
        try {
            version = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }

    @JvmStatic
    fun getVersionName(ctx: Context): String {
        var version = ""
        try {
            // A null versionName is mapped to an empty string, the same value returned when the
            // lookup fails.
            version = ctx.applicationContext.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }

    // Tries the wifi MAC, then the IMEI, then the SIM serial, then a stored random UUID.
    @SuppressLint("MissingPermission")
    fun getDeviceId(context: Context): String {
        val builder = StringBuilder()
        builder.append("a")
        try {
            // Every source is tried in order and the first usable one wins, so the same device
            // can get a different ID if wifi MAC access changes. The result always begins with "a"
            // followed by a source tag.
            val info = (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).getConnectionInfo()
            val wifiMac = info.macAddress
            // Newer Android versions return this fixed placeholder instead of the real MAC, so it
            // is skipped and the next source is tried.
            if (!TextUtils.isEmpty(wifiMac) && wifiMac != "02:00:00:00:00:00") {
                builder.append("wifi")
                builder.append(wifiMac)
                return builder.toString()
            }
            val tm = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val device_id = tm.deviceId
            if (!TextUtils.isEmpty(device_id)) {
                builder.append("imei")
                builder.append(device_id)
                return builder.toString()
            }

            val sn = tm.simSerialNumber
            if (!TextUtils.isEmpty(sn)) {
                builder.append("sn")
                builder.append(sn)
                return builder.toString()
            }
            val uuid = getUUID(context)
            // If the stored UUID is somehow empty, no branch returns and the result is just "a".
            if (!TextUtils.isEmpty(uuid)) {
                builder.append("id")
                builder.append(uuid)
                return builder.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Every append before this point is followed at once by a return, so the builder holds
            // only "a" here and the result becomes "aid" followed by the UUID.
            builder.append("id").append(getUUID(context))
        }

        return builder.toString()
    }

    fun getUUID(context: Context): String? {
        // The UUID lives under key "uuid" in the "CapsicumComment" preferences. The first call
        // generates and saves one, and every later call reads back the saved value.
        var uuid = SPUtils.getStringPreference(context, "CapsicumComment", "uuid", "")
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString()
            SPUtils.setStringPreferences(context, "CapsicumComment", "uuid", uuid)
        }
        return uuid
    }

    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // Network types other than mobile and wifi match the empty else branch, so no toast is
        // shown for them.
        if (networkInfo != null && networkInfo.isAvailable) {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE -> Toast.makeText(context, "正在使用2G/3G/4G网络", Toast.LENGTH_SHORT).show()
                ConnectivityManager.TYPE_WIFI -> Toast.makeText(context, "正在使用wifi上网", Toast.LENGTH_SHORT).show()
                else -> {
                }
            }
        } else {
            Toast.makeText(context, "当前无网络连接", Toast.LENGTH_SHORT).show()
        }
    }
}
