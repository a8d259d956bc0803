package org.prirelio.sjcam.x.utils

import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.bean.FileDownloadBean

class MediaDataHolder private constructor() {

    //下载界面回显数据
    var downloadData: List<FileDownloadBean> = mutableListOf()

    var currentDownloadList: List<FileDownloadBean> = mutableListOf()

    var albumPreviewData: List<FileBean> = mutableListOf()

    companion object {
        // Created once on first access; the synchronized lazy makes concurrent first callers share
        // one instance.
        val instance: MediaDataHolder by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MediaDataHolder() }
    }
}
