/*
 * Keeps the camera's wifi link awake while the app is in the background. It is a foreground
 * service with an ongoing notification that holds a high-performance WifiLock from its first start
 * command until it is destroyed. Callers only use the companion's startService and stopService,
 * and repeated starts reuse the lock already held.
 */
package org.prirelio.sjcam.x.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.log.AppLog

/**
 * 相机 wifi 保活：前台服务（带通知）运行期间持有 WifiLock，app 在后台时相机 wifi 不休眠
 */
class WifiKeepAliveService : Service() {

    companion object {
        private const val TAG = "WifiKeepAliveService"
        private const val CHANNEL_ID = "camera_wifi_keep_alive"
        private const val NOTIFICATION_ID = 1001

        fun startService(context: Context) {
            // Started as a foreground service, so onStartCommand must call startForeground
            // promptly, which it does before anything else.
            ContextCompat.startForegroundService(context, Intent(context, WifiKeepAliveService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, WifiKeepAliveService::class.java))
        }
    }

    private var wifiLock: WifiManager.WifiLock? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, createNotification())
        // Every repeated start command lands here too; the null check keeps a single lock instead
        // of acquiring another each time.
        if (wifiLock == null) {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG).apply {
                // Not reference counted, so the one release in onDestroy frees it however often
                // acquire ran.
                setReferenceCounted(false)
                acquire()
            }
            AppLog.d(TAG, "wifi lock acquired")
        }
        // START_STICKY lets the system recreate the service after killing it; the intent is then
        // null, which is fine because it is never read.
        return START_STICKY
    }

    private fun createNotification() = NotificationCompat.Builder(this, CHANNEL_ID).also {
        // Notification channels exist only from API 26; creating one whose id already exists does
        // not make a second channel, so repeating this on each start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.camera_connect_keep), NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.camera_connect_keep))
        .setContentText(getString(R.string.camera_connect_keep_content))
        .setOngoing(true)
        .build()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        wifiLock?.release()
        wifiLock = null
        AppLog.d(TAG, "wifi lock released")
        super.onDestroy()
    }
}
