package org.prirelio.sjcam.x.bean

/**
 * 视图切换（菜单时间轴切换）
 */
data class CameraMediaChangeBean(
        val isCalendar: Boolean,
        val isLocal: Boolean,
)
