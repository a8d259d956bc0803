package org.prirelio.sjcam.x.camera.bean

/**
 * desc   : 相机模式bean
 */
data class CameraModelBean(
    val title: String,//描述
    val model: Int,//模式
    var isSel: Boolean = false,//是否被选中
    val modelType: Int
)
