/*
 * Receives camera state: a status code with a Bundle of details, plus record time, battery
 * percent, connection loss, mode and resolution changes.
 */
package org.prirelio.sjcam.x.camera.callback;

import android.os.Bundle;

public interface OnCameraListener {
    void onCameraEvent(int status, Bundle event);

	/**
	 * 录像时间回调
	 */
    void onCameraRecordTime(String time);

	/**
	 * 电量回调
	 */
    void onCameraBatteryChange(int percent);

	/**
	 * 相机失去连接
	 */
    void onCameraLostConnection();

	/**
	 * 模式回调
	 */
    void onCameraModeChange();

	/**
	 * 相机分辨率改变
	 */
    void onCameraResolutionChange();
}
