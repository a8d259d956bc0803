/*
 * Single callback invoked when the camera connection is lost.
 */
package org.prirelio.sjcam.x.camera.callback;

public interface OnCameraDisconnectListener {
    void onCameraDisconnectListener();
}
