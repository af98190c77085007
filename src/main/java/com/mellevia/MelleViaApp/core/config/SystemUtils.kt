/*
 * Gathers device and environment facts as plain strings or ints: the app's version code and name,
 * its distribution channel, a device id, network type, carrier, brand, model, OS release, Wi-Fi
 * BSSID and time zone. Each function is stateless and reads Context services, Build or TimeZone
 * afresh on every call, so they can be called in any order. Many failures become a fallback value
 * such as 0, an empty string, "unknown", "NOSSID" or "mobile" instead of an exception. Several
 * lookups need runtime permissions and fall back when those are not granted.
 */
package com.mellevia.MelleViaApp.core.config

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.meituan.android.walle.WalleChannelReader
import vellador.zhixing.com.vellador.utils.DeviceUtils
import java.util.TimeZone

/**
 * 系统工具类，用于获取设备信息
 */
object SystemUtils {
    /** Wi-Fi 网络 */
    val WIFI: String = "wifi"
    /** 4G网络 */
    val FOURTH_GENERATION: String = "4G"
    /** 3G网络 */
    val THREE_GENERATION: String = "3G"
    /** 2G网络 */
    val TWO_GENERATION: String = "2G"
    /** 移动网络 */
    val NET_MOBILE: String = "mobile"

    /**
     * 获取版本号
     * @param ctx 上下文
     * @return 版本号 code 如：4000
     */
    fun getLocalVersion(ctx: Context): Int {
        return try {
            // Looks up the app's own package with no extra flags; a missing package and any other
            // throwable both give 0, so a real 0 cannot be told apart from a failure.
            ctx.applicationContext.packageManager.getPackageInfo(ctx.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        } catch (e: Throwable){
            0
        }

    }

    /**
     * 获取版本名
     * @param ctx 上下文
     * @return 版本号 name 如：4.0.1
     */
    fun getLocalVersionName(ctx: Context): String {
        return try {
            // A package without a version name gives an empty string, the same value returned when
            // the lookup throws.
            ctx.applicationContext.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        } catch (e: Throwable){
            ""
        }

    }

    /**
     * 获取渠道ID
     * @param context Context
     * @return String CHANNEL 渠道ID
     */
    fun getChannel(context: Context):String {
        // When Walle finds no channel, the null result becomes an empty string, so callers never
        // receive null.
        return WalleChannelReader.getChannel(context) ?:""
    }

    /**
     * MAC地址，唯一标识
     */
    fun getDeviceId(context: Context): String {
        // Every id starts with "a"; the source is marked next: "wifi" plus MAC, "imei" plus IMEI,
        // "sn" plus SIM serial, or "id" plus a stored random UUID.
        val idBuilder = StringBuilder()
        idBuilder.append("a")
        try {
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifi.getConnectionInfo()
            val mac = info.getMacAddress()
            // An empty MAC or the fixed 02:00:00:00:00:00 value is treated as unusable, so the id
            // falls back to telephony data.
            if (!TextUtils.isEmpty(mac) && mac != "02:00:00:00:00:00") {
                idBuilder.append("wifi").append(mac)
            } else {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // The IMEI is tried only when READ_PHONE_STATE is granted; without it the code
                // goes straight to the SIM serial.
                if (ContextCompat.checkSelfPermission(context,  Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED) {
                    val imei = tm.getDeviceId()
                    if (!TextUtils.isEmpty(imei)) {
                        idBuilder.append("imei").append(imei)
                        // The IMEI path is the only early exit; the SIM serial and UUID paths
                        // reach the final return below.
                        return idBuilder.toString()
                    }
                }

                val sn = tm.getSimSerialNumber()
                if (!TextUtils.isEmpty(sn)) {
                    idBuilder.append("sn").append(sn)
                } else {
                    val uuid = DeviceUtils.getUUID(context)
                    // If the UUID is empty too, nothing is appended and the result is the bare
                    // "a".
                    if (!TextUtils.isEmpty(uuid)) {
                        idBuilder.append("id").append(uuid)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure, such as a missing permission, falls back to the stored UUID.
            idBuilder.append("id").append(DeviceUtils.getUUID(context))
        } catch (e: Throwable) {
        }

        // For example, a MAC of aa:bb:cc:dd:ee:ff gives "awifiaa:bb:cc:dd:ee:ff"; a Throwable that
        // is not an Exception is swallowed, and whatever was built so far is returned, at least
        // "a".
        return idBuilder.toString()
    }

    /**
     * 获取当前网络状态
     *
     * @param context Context
     * @return String
     */
    fun getNetworkState(context: Context): String {
        // Without ACCESS_WIFI_STATE the whole check is skipped and the result is "mobile".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivity.getActiveNetworkInfo()
            if (info == null || !info.isAvailable()) {
                return WIFI
            }
            // Wi-Fi
            var netInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // Wi-Fi takes precedence when it is connected or still connecting, even if a mobile
            // network is also up.
            if (netInfo != null) {
                val state = netInfo.getState()
                if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    return WIFI
                }
            }
            // mobile
            netInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (netInfo != null) {
                val state = netInfo.getState()
                val subtypeName = netInfo.subtypeName
                if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    // The generation comes from the subtype of the active network, while the name
                    // compared below comes from the mobile network's info; an active LTE subtype
                    // returns "4G", and HSPAP returns "3G".
                    when (info.getSubtype()) {
                        TelephonyManager.NETWORK_TYPE_GPRS -> return TWO_GENERATION
                        TelephonyManager.NETWORK_TYPE_EDGE -> return TWO_GENERATION
                        TelephonyManager.NETWORK_TYPE_CDMA -> return TWO_GENERATION
                        TelephonyManager.NETWORK_TYPE_IDEN -> return TWO_GENERATION
                        TelephonyManager.NETWORK_TYPE_1xRTT -> return TWO_GENERATION
                        TelephonyManager.NETWORK_TYPE_LTE -> return FOURTH_GENERATION

                        TelephonyManager.NETWORK_TYPE_UMTS -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_EVDO_0 -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_EVDO_A -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_HSDPA -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_HSUPA -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_HSPA -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_EVDO_B -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_EHRPD -> return THREE_GENERATION
                        TelephonyManager.NETWORK_TYPE_HSPAP -> return THREE_GENERATION
                        else -> {
                            // Subtypes not listed above are matched by name, ignoring case, so
                            // "wcdma" returns "3G"; any other name, including null, returns
                            // "mobile".
                            if (subtypeName.equals("TD-SCDMA", ignoreCase = true)
                                || subtypeName.equals("WCDMA", ignoreCase = true)
                                || subtypeName.equals("CDMA2000", ignoreCase = true)
                            ) {
                                return THREE_GENERATION
                            }
                            return NET_MOBILE
                        }
                    }
                }
            }
        }
        // Reached when the permission is missing or the mobile network is neither connected nor
        // connecting.
        return NET_MOBILE
    }

        /**
     * 获取渠道
     * @param ctx 上下文
     * @return 渠道
     */
    fun getAppMetaData(ctx: Context): String? {
        return try {
            // A null package manager or a null application info returns an empty string at once.
            val ai = ctx.packageManager?.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA) ?: return ""
            // The metadata bundle is only checked for presence; the value returned is the Walle
            // channel, which may be null.
            ai.metaData ?: return ""
            WalleChannelReader.getChannel(ctx)

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        } catch (e: Throwable){
            ""
        }

    }

        /**
     * 获取当前运营商
     *
     * @param context Context
     * @return String
     */
    fun getOperators(context: Context): String {
        // Stays "unknown" when the permission is missing or the IMSI starts with none of the
        // listed codes.
        var operator = "unknown"

        if (ContextCompat.checkSelfPermission(context,  Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val imsi = tm.subscriberId
            // IMSI 手机卡的用户身份识别码
            // 唯一地识别国际移 动通信网中使用的一个移动台(电话机)
            // 国家代号（3位）+ 网号（2位数字）+ 移动用户识别码
            if (imsi == null) {
                return "unknown"
            }
            println(imsi)
            // Each carrier is recognised by several five-digit prefixes, and the first branch that
            // matches wins.
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                operator = "mobile_cmcc"// "中国移动"
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                operator = "mobile_unicom"// "中国联通"
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                operator = "mobile_telecom"// "中国电信"
            }
        }
        return operator
    }

    /**
     * 获取设备厂商 品牌
     *
     * @return String
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    /**
     * 获取系统型号
     *
     * @return String
     */
    fun getSystemModel(): String {

        return Build.MODEL
    }

    /**
     * 获取系统版本
     *
     * @return String
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取BSSID
     * @param context Context WIFI
     * @return String SSID
     */
    fun getBSSID(context: Context): String {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // 获取WifiInfo实例
        val wifiInfo = wifiManager.getConnectionInfo()
        return if (wifiInfo != null) {
            val ssid = wifiInfo.getBSSID()
            // A null WifiInfo and a null or empty BSSID both give "NOSSID", so callers never get
            // null.
            if (ssid != null && ssid.length > 0) ssid else "NOSSID"
        } else {
            "NOSSID"
        }
    }

    /**
     *  获取当前设备默认时区
     *  @return String  时区简称
     */
    fun getTimeZone():String {
        // Passing false asks for the standard-time name, so the short name does not change during
        // daylight saving time.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
    }
}
