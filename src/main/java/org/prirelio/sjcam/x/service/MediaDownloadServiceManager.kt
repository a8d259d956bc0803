/*
 * Asks MediaDownloadService to start through the application context; starting a service that
 * already runs delivers it another start command.
 */
package org.prirelio.sjcam.x.service

import android.content.Intent
import org.prirelio.sjcam.x.App

/**
 * 启动下载服务，下载 MediaDataHolder.currentDownloadList 里的文件
 */
object MediaDownloadServiceManager {

    fun startDownload() {
        App.instance.startService(Intent(App.instance, MediaDownloadService::class.java))
    }
}
