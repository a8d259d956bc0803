/*
 * Integer codes for camera modes and for the phases of timelapse capture. ICamera compares them
 * against the mode of each parsed setting category. Most codes from 0x0 to 11 name shooting or
 * playback modes, and 12 to 15 name timelapse-capture states. The codes are not assigned in the
 * order their names suggest: 12 is the countdown end and 15 the countdown start.
 */
package org.prirelio.sjcam.x.camera.callback

interface CamMode {
    /**
     * The constants sit in the companion object of an interface, so callers use CamMode.X or
     * import them directly, with no implementing class needed.
     */
    companion object {
        /**
         * 拍照
         */
        const val CAPTURE = 0x0

        /**
         * 相机模式->视频录制
         */
        const val RECORD = 0x1

        /**
         * 相机模式->播放多媒体文件
         */
        const val PLAYBACK = 0x2

        /**
         * 相机模式->缩时录影
         */
        const val RECORD_TIMELAPSE = 0x3

        /**
         * 缩时拍摄
         */
        const val CAPTURE_TIMELAPSE = 0x4

        /**
         * 相机模式->慢动作
         */
        const val CAMERA_MODEL_RECORD_SLOWLY = 0x5

        /**
         * 相机模式->注视拍摄
         */
        const val CAMERA_MODEL_CAPTURE_SHOOT = 0x6

        /**
         * 相机模式->慢动作
         */
        const val CAMERA_MODEL_SLOW_REC = 0x8

        /**
         * 相机模式->录影加拍照
         */
        const val CAMERA_MODEL_CAPTURE_RECORD = 0x9

        /**
         * 相机模式->车机录影
         */
        const val CAMERA_MODEL_CAR = 10

        /**
         * Vertical recording. ICamera takes the first setting item of a category with this code as
         * the vertical video resolution.
         */
        const val CAMERA_MODEL_RECORD_VERTICAL = 11

        /**
         * 缩时拍摄启动中
         */
        const val CAPTURE_TIME_ING_START = 13
        /**
         * 缩时拍摄已关闭
         */
        const val CAPTURE_TIME_ING_END = 14

        /**
         * 缩时拍摄倒计时结束
         */
        const val CAPTURE_TIMELAPSE_COUNTDOWN_TIME_END = 12

        /**
         * 缩时拍摄倒计时开始
         */
        const val CAPTURE_TIMELAPSE_COUNTDOWN_TIME_START = 15
    }
}
