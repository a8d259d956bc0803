/*
 * Names the three steps of the live-streaming flow.
 */
package org.prirelio.sjcam.x.constant

/**
 * 描述:视频直播的三个步骤
 */
enum class LiveStep {
    STEP_FIRST,
    STEP_SECOND,
    STEP_THREE,
}
