/*
 * Turns a pinch gesture into stepwise zoom commands for the camera. Each scale event's factor is
 * converted to a natural log and added to the shared accumulator. When the sum passes plus or
 * minus the threshold, one zoom step is sent and the threshold is taken back off. The busy flags
 * are shared with ZoomInResponseListener and ZoomOutResponseListener, which set them when the
 * camera accepts a step. While a flag is set, further steps in that direction are skipped. On
 * gesture end both flags are cleared and zoom(0) is sent.
 */
package org.prirelio.sjcam.x.module.camera

import android.view.ScaleGestureDetector

import kotlin.jvm.internal.Ref
import kotlin.math.ln

import org.prirelio.sjcam.x.log.AppLog

class CameraScaleListener(
    private val accumulated: Ref.FloatRef,
    private val scaleThreshold: Float,
    private val zoomInBusy: Ref.BooleanRef,
    private val activity: CameraControlActivity,
    private val zoomOutBusy: Ref.BooleanRef
) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scaleFactor = detector.scaleFactor
        // The log makes opposite pinches cancel out: a factor of 2 adds about +0.693 and a factor
        // of 0.5 adds about -0.693. With a threshold of 0.2, a sum of 0.25 sends zoom(1) and
        // leaves 0.05.
        val logScale = ln(scaleFactor)

        accumulated.element += logScale
        AppLog.e("Scale","==========accumulated========accumulated: ${accumulated.element}")
        if (accumulated.element > scaleThreshold) {
            AppLog.e("Scale","放大")
            // This early return skips the subtraction below, so the sum keeps growing while a
            // zoom-in step is outstanding.
            if (zoomInBusy.element) return true
            activity.mCamera?.zoom(1,ZoomInResponseListener(zoomInBusy, activity))
            accumulated.element -= scaleThreshold
        } else if (accumulated.element < -scaleThreshold) {
            AppLog.e("Scale","缩小")
            if (zoomOutBusy.element) return true
            activity.mCamera?.zoom(2,ZoomOutResponseListener(zoomOutBusy, activity))
            accumulated.element += scaleThreshold
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Each gesture starts from zero, so leftover movement from an earlier pinch never triggers
        // a step.
        accumulated.element = 0f
        AppLog.d("Scale","==========onScale========onScaleBegin")
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        AppLog.d("Scale","==========onScale========onScaleEnd")
        zoomInBusy.element = false
        zoomOutBusy.element = false
        // The `!= false` test also takes the delayed path when the camera, its info or its model
        // is null. Models containing "530-SJ30" likewise get zoom(0) 200 ms later instead of at
        // once.
        if (activity.mCamera?.cameraInfoModel?.cameraModel?.contains("530-SJ30") != false) {
            activity.mHandler.postDelayed({
                activity.mCamera?.zoom(0,null)
            },200)
        } else {
            activity.mCamera?.zoom(0,null)
        }
        // 缩放结束
    }
}
