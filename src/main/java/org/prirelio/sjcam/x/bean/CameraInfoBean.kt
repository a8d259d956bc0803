package org.prirelio.sjcam.x.bean

/**
 * 相机信息bean
 */
data class CameraInfoBean(
    var cameraModel: String,
    var cameraVersion: String,
   val cameraName:String,
   var flashType:String?=null
)
