/*
 * Keeps mutable lists of download and album-preview file beans in one shared instance, so separate
 * screens read and replace the same data.
 */
package org.prirelio.sjcam.x.utils

import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadBean

class MediaDataHolder private constructor() {

    //下载界面回显数据
    var downloadData: MutableList<FileDownloadBean> = mutableListOf()

    var currentDownloadList: MutableList<FileDownloadBean> = mutableListOf()

    var albumPreviewData: MutableList<FileBean> = mutableListOf()

    companion object {
        // Built on first access; synchronized lazy init gives concurrent callers the same object.
        val instance: MediaDataHolder by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MediaDataHolder() }
    }
}
