/*
 * Callback for upload progress: bytes written, total length, finished flag.
 */
package org.prirelio.sjcam.x.camera.firmware;

/**
 * 对文件上传时的进度进回调
 */
public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
