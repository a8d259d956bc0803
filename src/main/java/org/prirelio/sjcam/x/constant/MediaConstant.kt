/*
 * Media folder paths plus shared, mutable state for the camera and local media screens. The lists
 * and flags live in one process-wide singleton, so a change made by any screen is seen by all
 * readers, and nothing in this object ever resets them.
 */
package org.prirelio.sjcam.x.constant

import android.os.Environment
import java.io.File
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.ext.toResString

object MediaConstant {
    val mediaRootPath: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
    val appName = R.string.app_name.toResString()
    /**
     * The download folder is the absolute public DCIM path plus the app's name, for example
     * /storage/emulated/0/DCIM/<app name>. It is computed once, on first access to the object.
     */
    val mediaDownLoadPath: String = mediaRootPath + File.separator + appName
    /**
     * The query path is relative, DCIM/<app name>, with no storage root, unlike mediaDownLoadPath.
     */
    val mediaQueryPath: String =
        "DCIM" + File.separator + R.string.app_name.toResString()

    /**
     * 是否处于编辑模式
     */
    var isEditModel = false

    /**
     * 是否需要刷新相册数据
     */
    var isDownloadFile: Boolean = false

    /**
     * 本地页面是否处于编辑模式
     */
    var isLocalEditModel: Boolean = false

    /**
     * 相机媒体列表
     */
    val mediaList: MutableList<FileBean> = ArrayList()

    /**
     * App内部下载的文件被删除后，本地緩存文件列表也需要随之变化
     */
    var isAppDeleteMedia = false

    /**
     * 本地媒体列表
     */
    val localMediaList: MutableList<FileBean> = ArrayList()

    /**
     * mediaList删除的位置集合
     */
    val mediaPageUpdatePosList: MutableList<Int> = ArrayList()

    /**
     * 删除后的刷新计数器
     */
    var deleteRefreshCount: Int = 0

}
