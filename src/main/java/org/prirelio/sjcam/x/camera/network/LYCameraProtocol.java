/*
 * Sends numbered commands to the camera through the LyCmdApi Retrofit service from NetWorkUtil,
 * using one shared instance. Blocking calls go through executeWithRetry, which clones and executes
 * a call on the caller's thread and returns the body or null. Listener calls go through
 * enqueueWithRetry, which enqueues a call and, on error, schedules a fresh attempt on the thread
 * pool after a delay. Every live call is kept in mCalls so setIsCancelNetwork and release can
 * cancel it, and each successful blocking response also goes to the shared ResponseCallback.
 * setRetry turns retrying off for both paths.
 */
package org.prirelio.sjcam.x.camera.network;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.prirelio.sjcam.x.camera.api.LyCmdApi;
import org.prirelio.sjcam.x.camera.bean.LYCamResponse;
import org.prirelio.sjcam.x.camera.bean.SJCamResponse;
import org.prirelio.sjcam.x.camera.callback.CallbackComplete;
import org.prirelio.sjcam.x.camera.callback.ResponseCallback;
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener;
import org.prirelio.sjcam.x.camera.converter.WrapperCallback;
import org.prirelio.sjcam.x.camera.factory.CameraFactory;
import org.prirelio.sjcam.x.camera.ly.LyCmd;
import org.prirelio.sjcam.x.log.AppLog;
import org.prirelio.sjcam.x.network.NetWorkUtil;
import org.prirelio.sjcam.x.utils.ThreadUtils;

import retrofit2.Call;
import retrofit2.Response;

public class LYCameraProtocol implements CallbackComplete {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a partly built instance.
     */
    private static volatile LYCameraProtocol instance;
    /**
     * Built once in the constructor; each of its methods hands out a new Retrofit Call per
     * invocation, which is why the retry paths ask the CallSupplier again rather than reuse a
     * finished call.
     */
    private final LyCmdApi mCameraApi;

    /**
     * Counts retries, not attempts: with 3, a request is tried up to four times (the first try
     * plus three retries) on both the blocking and the async path.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Wait before each retry; a blocking request that fails every time sleeps 3 × 200 = 600 ms in
     * total, as there is no sleep after the last attempt.
     */
    private static final long RETRY_DELAY_MS = 200L; // 200ms 重试间隔

    /**
     * 当前所有的call
     */
    private final List<Call> mCalls = Collections.synchronizedList(new CopyOnWriteArrayList<>());
    /**
     * 是否开启失败重试默认开启
     */
    private boolean isEnableRetry = true;
    /**
     * 是否取消网络请求
     */
    private volatile boolean isCancelNet = false;

    /**
     * Single shared listener that gets every successful blocking response through
     * onCallbackComplete, in addition to the value returned to the caller.
     */
    private ResponseCallback mResponseCallback;

    // 线程池
    private ExecutorService mThreadPool;


    private LYCameraProtocol() {
        mCameraApi = NetWorkUtil.INSTANCE.getLyCameraService();

    }

    public static LYCameraProtocol getInstance() {

        if (instance == null) {
            synchronized (LYCameraProtocol.class) {
                if (instance == null) {
                    instance = new LYCameraProtocol();
                }
            }
        }
        return instance;
    }

    public void setResponseCallback(ResponseCallback responseCallback) {
        mResponseCallback = responseCallback;
    }

    /**
     * Runs the task on the pool shared with the async retry path, creating it on first use or
     * after release dropped it.
     */
    public void execute(Runnable runnable) {
        if (mThreadPool == null) {
            mThreadPool = ThreadUtils.getPoolByTypeAndPriority(-4);
        }
        mThreadPool.execute(runnable);
    }

    /**
     * 发送Cmd的接口
     */
    public LYCamResponse sendCmd(int cmd) {
        // Blocks the calling thread until the camera answers or all attempts fail; returns null on
        // failure, so callers must check the result.
        return executeWithRetry(() -> mCameraApi.sendCmd(cmd));
    }

    public LYCamResponse sendCmdWithPar(int cmd, Object par) {
        return executeWithRetry(() -> mCameraApi.sendCmdWithPar(cmd, par));
    }


    public LYCamResponse sendCmdWithStr(int cmd, String par) {
        return executeWithRetry(() -> mCameraApi.sendCmdWithStr(cmd, par));
    }


    /**
     * sendCmdWithVersion, sendCmd and sendCmd2 issue the same request; they differ only in the
     * listener's declared response type, which enqueueWithRetry takes as a raw listener.
     */
    public void sendCmdWithVersion(int cmd, SJCamResponseListener<LYCamResponse> listener) {
        // Starts at retryCount 0; later attempts come from handleAsyncRetry.
        enqueueWithRetry(
                () -> mCameraApi.sendCmd(cmd),
                listener,
                0
        );
    }

    public void sendCmd(int cmd, SJCamResponseListener<SJCamResponse> listener) {
        enqueueWithRetry(
                () -> mCameraApi.sendCmd(cmd),
                listener,
                0
        );
    }

    public void sendCmd2(int cmd, SJCamResponseListener<LYCamResponse> listener) {
        enqueueWithRetry(
                () -> mCameraApi.sendCmd(cmd),
                listener,
                0
        );
    }


    public void sendCmdWithPar(int cmd, Object par, SJCamResponseListener<SJCamResponse> listener) {
        enqueueWithRetry(
                () -> mCameraApi.sendCmdWithPar(cmd, par),
                listener,
                0
        );
    }

    public void sendCmdWithStr(int cmd, String par, SJCamResponseListener<SJCamResponse> listener) {
        enqueueWithRetry(
                () -> mCameraApi.sendCmdWithStr(cmd, par),
                listener,
                0
        );
    }

    // ================= 同步请求支持失败重试 =================
    private LYCamResponse executeWithRetry(CallSupplier callSupplier) {
        // Holds the most recent failure; it is printed only when no attempt returned a body.
        Exception lastError = null;

        AppLog.e("网络请求","===executeWithRetry====是否可重试===="+isEnableRetry);

        if(isEnableRetry){
            for (int i = 0; i <= MAX_RETRY_COUNT; i++) {
                // A Retrofit call can be executed only once, so each pass runs a clone of a new
                // call.
                Call<LYCamResponse> call = callSupplier.get().clone(); // 关键：clone新call

                try {
                    // Registered before execute so setIsCancelNetwork can cancel it while it
                    // blocks; the exception that cancelling causes is caught below as a failure.
                    synchronized (mCalls) {
                        mCalls.add(call);
                    }

                    Response<LYCamResponse> response = call.execute();

                    // A non-2xx code or an empty body counts as a failure and leads to another
                    // attempt, just like a thrown exception.
                    if (response.isSuccessful()) {
                        LYCamResponse body = response.body();
                        if (body != null) {
                            // Notifies the shared ResponseCallback before returning, so it runs on
                            // the caller's thread.
                            onCallbackComplete(call, body);
                            return body;
                        } else {
                            lastError = new IOException("Response body is null");
                        }
                    } else {
                        lastError = new IOException("HTTP error code: " + response.code());
                    }
                } catch (Exception e) {
                    lastError = e;
                } finally {
                    if (lastError != null && !call.isCanceled()) {
                        call.cancel();
                    }
                    // Removed whether the attempt succeeds or fails, so the list holds only calls
                    // still in flight.
                    mCalls.remove(call);
                }

                if (i < MAX_RETRY_COUNT) {
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the retries early and the method returns null; the
                        // interrupt flag is restored for the caller.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }else{
            // Retry off: a single attempt with the same success and failure rules.
            Call<LYCamResponse> call = callSupplier.get().clone(); // 关键：clone新call

            try {
                synchronized (mCalls) {
                    mCalls.add(call);
                }

                Response<LYCamResponse> response = call.execute();

                if (response.isSuccessful()) {
                    LYCamResponse body = response.body();
                    if (body != null) {
                        onCallbackComplete(call, body);
                        return body;
                    } else {
                        lastError = new IOException("Response body is null");
                    }
                } else {
                    lastError = new IOException("HTTP error code: " + response.code());
                }
            } catch (Exception e) {
                lastError = e;
            }
            finally {
                if (lastError != null && !call.isCanceled()) {
                    call.cancel();
                }
                mCalls.remove(call);
            }
        }

        if (lastError != null) {
            lastError.printStackTrace();
        }
        // Reached only when no attempt produced a body.
        return null;
    }

    // ================= 异步请求支持失败重试 =================
    private void enqueueWithRetry(
            CallSupplier callSupplier,
            SJCamResponseListener listener,
            int retryCount
    ) {

        // Once networking is cancelled, new and retried async requests are dropped without calling
        // the listener.
        if (isCancelNet) {
            return;
        }

        // A new call from the supplier on every attempt, so no clone is needed here.
        Call call = callSupplier.get();
        mCalls.add(call);

        call.enqueue(new WrapperCallback(new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse camResponse) {
                // Responses that arrive after cancellation are ignored and not passed to the
                // listener.
                if (isCancelNet) {
                    return;
                }
                if (listener != null) {
                    listener.onResponseSuccess(camResponse);
                }
                mCalls.remove(call);
                AppLog.e("网络请求","====onResponseSuccess===mCalls===size===="+"release"+mCalls.size());
            }

            @Override
            public void onResponseError(String errorMsg) {
                mCalls.remove(call);
                // Asks the supplier for a fresh call only to read its request URL for the log and
                // the check below; that call is never executed.
                String realUrl = callSupplier.get().request().url().toString();
                AppLog.e("网络请求","====onResponseError===mCalls===size===="+"release"+mCalls.size()+"=========请求的url==="+realUrl);
                if(CameraFactory.INSTANCE.getCamera()!= null){
                    // For camera model 6, a failed request whose URL contains the capture command
                    // number 1001 is neither retried nor reported to the listener.
                    if(CameraFactory.INSTANCE.getCamera().getCameraModel() == 6){
                        if(realUrl.contains(String.valueOf(LyCmd.CAPTURE))){
                            return;
                        }
                    }
                }
                handleAsyncRetry(retryCount, callSupplier, listener, errorMsg);
            }
        },this));
    }

    private void handleAsyncRetry(
            int retryCount,
            CallSupplier callSupplier,
            SJCamResponseListener listener,
            String errorMsg
    ) {
        try {
            AppLog.e("网络请求", "=====是否可重试===="+isEnableRetry);
            // Example: a failure at retryCount 2 schedules a third retry, and a failure at
            // retryCount 3 reports errorMsg, the last attempt's message, to the listener. With
            // retry off, the first failure is reported at once.
            if (retryCount < MAX_RETRY_COUNT&&isEnableRetry) {

                if (mThreadPool == null) {
                    mThreadPool = ThreadUtils.getPoolByTypeAndPriority(-4);
                }
                // The delay and the new attempt run on the pool, not on the callback thread.
                mThreadPool.execute(() -> {
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // If interrupted, the retry is abandoned and the listener is never told.
                        return;
                    }

                    // 重新发起请求
                    enqueueWithRetry(callSupplier, listener, retryCount + 1);
                });
            } else {
                // 达到重试上限，真正失败
                if (listener != null) {
                    listener.onResponseError(errorMsg);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * true cancels every tracked call, empties mCalls and keeps blocking later async requests
     * until this is called again with false; the blocking path does not read this flag.
     */
    public void setIsCancelNetwork(boolean unCancelNetwork) {
        AppLog.e("网络请求","取消媒体库请求======setisCancelNetwork====="+"isCancelNetwork========"+unCancelNetwork);
        isCancelNet = false;
        isCancelNet = unCancelNetwork;
        if (isCancelNet) {
            // Iterating works on a snapshot of the copy-on-write list, so removals made by
            // callbacks during the loop do not disturb it.
            for (Call call : mCalls) {
                if (call == null) {
                    return;
                }
                call.cancel();
            }
            mCalls.clear();
        }
    }


    /**
     * Read by both paths when a request starts; an async chain already under way checks it again
     * in handleAsyncRetry.
     */
    public void setRetry(boolean isEnableRetry) {
        AppLog.e("网络请求","取消媒体库请求======setRetry====="+"isEnableRetry========"+isEnableRetry);
        this.isEnableRetry = isEnableRetry;
    }

    /**
     * Cancels tracked calls that are neither cancelled nor started, clears the list and drops the
     * pool reference, so the next execute or retry asks ThreadUtils for a pool again; isCancelNet
     * is left as it is.
     */
    public void release() {
        for (Call call : mCalls) {
            if (!call.isCanceled() && !call.isExecuted()) {
                call.cancel();
            }
        }
        mCalls.clear();
        if (mThreadPool != null) {
            mThreadPool = null;
        }
    }

    /**
     * Removes the finished call from mCalls and forwards a non-null body to the shared
     * ResponseCallback; executeWithRetry calls it on success, and this object is also handed to
     * WrapperCallback.
     */
    @Override
    public void onCallbackComplete(Call<LYCamResponse> abstractCameraCall, LYCamResponse camResponse) {
        mCalls.remove(abstractCameraCall);
        if (mResponseCallback != null && camResponse != null) {
            mResponseCallback.onResponseCallback(camResponse);
        }
    }

    /**
     * Lets the retry helpers build a new call for each attempt instead of reusing one that has
     * already run.
     */
    private interface CallSupplier {
        Call<LYCamResponse> get();
    }
}
