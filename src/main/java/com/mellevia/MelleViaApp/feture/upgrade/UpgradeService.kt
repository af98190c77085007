/*
 * Exposes an IUpgradeInterface binder to bound clients. A call to downloadApk builds a status-bar
 * notification with a custom layout (a logo, a progress bar at 0 of 100 and a text label) and then
 * posts it.
 */
package com.mellevia.MelleViaApp.feture.upgrade

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.widget.RemoteViews

import com.mellevia.MelleViaApp.IUpgradeInterface
import com.mellevia.MelleViaApp.R

class UpgradeService : Service() {
    private val mIntervalMills = 100

    override fun onBind(intent: Intent?): IBinder? {
        return upgradeBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returned from onBind, so every bound client talks to this one object; getSystemService and
     * packageName inside it resolve to the enclosing Service.
     */
    var upgradeBinder = object : IUpgradeInterface.Stub() {
        private lateinit var mNotificationManager: NotificationManager
        private lateinit var mUpgradeNotification: Notification

        private fun initNotification() {
            mNotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mUpgradeNotification = Notification(
                    R.mipmap.ic_logo,
                    "新消息",
                    System.currentTimeMillis()
            )

            val contentView = RemoteViews(packageName, R.layout.notification_upgrade)
            contentView.setImageViewResource(R.id.iv, R.mipmap.ic_logo)
            contentView.setProgressBar(R.id.pb, 100, 0, false)
            contentView.setTextViewText(R.id.tv, "进度条")
            mUpgradeNotification.contentView = contentView
        }


        override fun downloadApk(downloadPath: String?) {
            // Rebuilding before each post keeps the lateinit fields initialised, and the fixed id
            // means repeated calls replace a single notification instead of stacking new ones.
            initNotification()
            mNotificationManager.notify(4353, mUpgradeNotification)
        }

    }
}
