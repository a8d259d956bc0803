package org.prirelio.sjcam.x.bean

import java.io.File

/** 下载文件数据包 */
data class HandleFirmwarwDoeLoadBean(
    var fileName: String,
    var url: String,
    var targFile: File,
    var data: FirmwareData?
)
