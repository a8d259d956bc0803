/*
 * Holds a camera SD card's status, total and free counts. The used count is derived from these and
 * is not stored.
 */
package org.prirelio.sjcam.x.camera.bean

/**
 * <pre> 相机SDcard的基本信息</pre>
 */
data class SDCardInfo(
    /**
     * SDcard的状态
     */
    var status: Int = 0,
    /**
     * SDCard总容量
     */
    var total: Long = 0,
    /**
     * SDCard剩余容量
     */
    var free: Long = 0
) {
    /**
     * SDCard已使用容量
     */
    val used: Long
        get() {
            // Differences below 100 * 1024 report zero used. For example, total 500000 and free
            // 450000 give a difference of 50000, which returns 0.
            if (total - free < 100 * 1024) {
                return 0
            }
            return total - free
        }
}
