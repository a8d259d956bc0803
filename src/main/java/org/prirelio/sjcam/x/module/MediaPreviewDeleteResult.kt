package org.prirelio.sjcam.x.module

import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.camera.factory.CameraFactory

// Deletes the file on the connected camera; null when no camera is available.
suspend fun deleteMediaResult(bean: FileBean): Boolean? {
    // The camera receives the bean's fpath unchanged, and its reply is returned as is.
    return CameraFactory.getCamera()?.deleteMediaFile(bean.fpath)
}
