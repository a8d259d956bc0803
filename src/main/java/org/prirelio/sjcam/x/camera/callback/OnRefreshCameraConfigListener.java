/*
 * Single callback telling the listener to refresh camera parameters.
 */
package org.prirelio.sjcam.x.camera.callback;

public interface OnRefreshCameraConfigListener {
	/**
	 * 刷新参数
	 */
    void onRefreshCameraConfig();
}
