/*
 * Settings header holding the camera info text, the firmware version and a camera model list.
 */
package org.prirelio.sjcam.x.bean

import org.prirelio.sjcam.x.camera.bean.CameraModelBean

data class CameraSettingHeadBean(
    val cameraInfo: String,
    val cameraFireVersion: String,
    var cameraModel: List<CameraModelBean>
)
