package org.prirelio.sjcam.x.camera.callback

/**
 * <pre> 相机回调方法</pre>
 */
interface CameraCallBack {

    /**
     * 剩余录影时长，单位秒
     */
    fun onRecordeTime(time: Int)

    /**
     * 相机电池电量变化
     */
    fun onCameraBatteryChange(level: Int)

}
