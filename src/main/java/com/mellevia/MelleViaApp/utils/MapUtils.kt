/*
 * Runs an AMap location client that reports a high-accuracy fix every 2000 ms to
 * onLocationChanged, with a notification registered so updates can continue in the background.
 * Each successful fix is written to JRApplication.instance and posted as a LocationLatLonEvent on
 * the default EventBus. Each failure is counted and posted as a LocationFailEvent. The client and
 * its option are created on the first getClientOption call and reused after that, so calling it
 * again restarts the same client. stopLocation halts updates and drops the background
 * notification, and buildNotification creates its channel at most once per instance.
 */
package com.mellevia.MelleViaApp.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.MyLocationStyle
import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.R

import org.greenrobot.eventbus.EventBus

class MapUtils: AMapLocationListener {

    protected var mlocationClient: AMapLocationClient? = null
    protected var mLocationOption: AMapLocationClientOption? = null
    protected var myLocationStyle: MyLocationStyle? = null//定位蓝点的样式
    protected var isShowToast: Boolean = false
    private var notificationManager: NotificationManager? = null
    /**
     * Set after the first channel creation on API 26+, so repeated getClientOption calls on this
     * instance do not register the channel again.
     */
    var isCreateChannel = false
    /**
     * Reset to zero by getClientOption and stopLocation; raised only for fixes with a non-zero
     * errorCode, not for null results.
     */
    protected var scanCount = 0//定位失败次数
    /**
     * Label of the notification channel, whose id is the app's package name.
     */
    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"


    /**
     * 启动定位
     */
    fun getClientOption(context: Context) {
        Log.e("开始定位", "-------");
        scanCount = 0
        isShowToast = false;
        // Created only on the first call; later calls reconfigure and restart this same client.
        if (null == mlocationClient) {
            mlocationClient = AMapLocationClient(context)
        }

        if (null == mLocationOption) {
            mLocationOption = AMapLocationClientOption()
        }
        mlocationClient?.setLocationListener(this);
        // Registers the notification from buildNotification for background location under id 2001;
        // stopLocation undoes this.
        mlocationClient?.enableBackgroundLocation(
            2001, buildNotification(context)
        );
        //设置为高精度定位模式
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        mLocationOption?.interval = 2000
        //设置定位参数
        mlocationClient?.setLocationOption(mLocationOption)
        // The option must already be set at this point, or the client would start without the
        // high-accuracy mode and the 2000 ms interval.
        mlocationClient?.startLocation()
    }

    /**
     * 关闭定位
     */
    fun stopLocation() {
        // Every call is null-safe, so this does nothing to the client if getClientOption never
        // ran; the client and option stay allocated for a later restart.
        scanCount = 0;
        isShowToast = false;
        mlocationClient?.stopLocation()
        // The true argument also removes the background notification.
        mlocationClient?.disableBackgroundLocation(true);
    }

    /**
     * Invoked by the client on each interval; errorCode 0 means success, any other code is a
     * failure, and a null result is posted as a plain failure.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                // 定位成功回调信息，设置相关消息
                val locationType = amapLocation.locationType // 获取当前定位结果来源
                // 获取纬度，注意：amapLocation.getLatitude()单位为度。
                JRApplication.instance.latitude = amapLocation.latitude
                // 获取经度，注意：amapLocation.getLongitude()单位为度。
                JRApplication.instance.longitude = amapLocation.longitude
                Log.e("info", "定位成功");
                Log.e("tag", "${amapLocation.latitude};${amapLocation.longitude}");
                EventBus.getDefault()
                    .post(LocationLatLonEvent(amapLocation.latitude, amapLocation.longitude))

            } else {
                Log.e("info", "定位失败失败");
                // 显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:"
                            + amapLocation.errorCode + ", errInfo:"
                            + amapLocation.errorInfo
                )
                // Counted before posting, so subscribers see the failure only after the counter
                // has already moved.
                scanCount++
                EventBus.getDefault()
                    .post(
                        LocationFailEvent(
                            "code: ${amapLocation.errorCode} \n detail:${amapLocation.locationDetail} \n  errorInfo ${amapLocation.errorInfo}"
                        )
                    )
            }
        } else {
            // A null result does not touch scanCount.
            EventBus.getDefault().post(LocationFailEvent("定位失败"))
        }

    }

    /**
     * The API 26 calls below sit behind an SDK_INT check, which the lint rule cannot see.
     */
    @SuppressLint("NewApi")
    private fun buildNotification(context: Context): Notification {
        val builder: Notification.Builder
        val notification: Notification;
        // Android 8.0+ needs a channel, and its id is the package name, so every instance posts to
        // the same channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            val channelId = context.packageName

            // Tracked per MapUtils instance, so a new instance registers the same channel id
            // again.
            if (!isCreateChannel) {
                val notificationChannel = NotificationChannel(
                    channelId, NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.setShowBadge(true)
                // Non-null here because it was assigned just above whenever it was missing.
                notificationManager!!.createNotificationChannel(notificationChannel)
                isCreateChannel = true
            }
            builder = Notification.Builder(context.applicationContext, channelId)
        } else {
            builder = Notification.Builder(context.applicationContext)
        }
        builder.setSmallIcon(R.mipmap.ic_logo)
            .setContentTitle("星火课堂")
            .setContentText("正在后台运行")
            .setWhen(System.currentTimeMillis())


        // build() exists from API 16; older versions fall back to the builder's notification
        // property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build()
        } else {
            notification = builder.notification
        }
        return notification
    }
}
