/*
 * A base for upload progress listeners; it holds a main-thread Handler so subclasses can move work
 * onto the UI thread.
 */
package org.prirelio.sjcam.x.camera.firmware;

import android.os.Handler;
import android.os.Looper;

/**
 * 上传进度回调的基类：sendMessage 把消息切到主线程，由 handlerCustomMsg 处理
 */
public abstract class UIProgressRequestListener {

    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 上传进度，done 为 true 时表示已经写完
     */
    public abstract void onUIRequestProgress(long bytesWritten, long contentLength, boolean done);

    /**
     * 在主线程收到 sendMessage 发出的消息
     */
    protected void handlerCustomMsg(int what) {
    }

    protected void sendMessage(int what) {
        // Posts rather than runs, so handlerCustomMsg runs later on the main thread even when
        // called from it.
        mUIHandler.post(() -> handlerCustomMsg(what));
    }

    /**
     * 丢弃还没有处理的消息
     */
    public void release() {
        // A null token clears every runnable this handler has posted.
        mUIHandler.removeCallbacksAndMessages(null);
    }
}
