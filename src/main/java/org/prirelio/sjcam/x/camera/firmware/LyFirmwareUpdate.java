/*
 * Uploads a firmware file to a LyCamera over HTTP and then has the camera apply it. upload(model,
 * isHandle) runs camera commands one after another, each inside the previous one's success
 * callback, and only then posts the file as a multipart form to LY_HOST plus "OTA". The OkHttp
 * result is passed on as a code through sendMessage, and handlerCustomMsg maps those codes to
 * listener callbacks. Progress reaches the listener through onUIRequestProgress. beginUpdate is a
 * separate, later step: it switches the camera to playback, removes old firmware files and sends
 * PATH_OTA_TO_ROOT.
 */
package org.prirelio.sjcam.x.camera.firmware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.prirelio.sjcam.x.bean.CameraInfoBean;
import org.prirelio.sjcam.x.camera.bean.SJCamResponse;
import org.prirelio.sjcam.x.camera.callback.CamMode;
import org.prirelio.sjcam.x.camera.callback.ICamera;
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener;
import org.prirelio.sjcam.x.camera.factory.CameraFactory;
import org.prirelio.sjcam.x.camera.ly.LyCamera;
import org.prirelio.sjcam.x.camera.ly.LyCmd;
import org.prirelio.sjcam.x.log.AppLog;
import org.prirelio.sjcam.x.model.FirmwareInfoModel;
import org.prirelio.sjcam.x.model.ProgressRequestBody;

public class LyFirmwareUpdate extends FirmwareUpdate {

    private static final String TAG = "LyFirmwareUpdate";
    /**
     * 上传成功的状态码
     */
    private static final int CODE_SUCCESS = 2;
    private static final String FIRMWARE_NAME = "firmware.bin";
    /**
     * Sent as the file name of the multipart "filename" part; each upload(model, isHandle) call
     * replaces it with the model's fileName.
     */
    private String mFwName = FIRMWARE_NAME;
    private final Context mContext;
    private final LyCamera mCamera;
    /**
     * The constructor appends "OTA", so every upload posts to LY_HOST + "OTA".
     */
    private String mUploadUrl = CameraFactory.LY_HOST;
    private OkHttpClient mOkHttpClient;
    private boolean isC400;
    /**
     * Read by upload(File), where onUploadStart fires only while it is 0.
     */
    private int uploadIndex = 0;
    private List<FirmwareInfoModel> mCurrentModelList = new ArrayList<>();
    /**
     * Bound to the main looper; release() drops any callbacks or messages still queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LyFirmwareUpdate(Context context, ICamera camera) {
        this.mContext = context;
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        // The 120 s write timeout bounds sending the whole request body, which is the firmware
        // file; connect and read stay at 30 s.
        mOkHttpClient.setWriteTimeout(120, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setRetryOnConnectionFailure(true);
        // The LyCmd commands below need a LyCamera, so any other ICamera throws
        // IllegalArgumentException here.
        if (camera instanceof LyCamera) {
            this.mCamera = (LyCamera) camera;
        } else {
            throw new IllegalArgumentException("Look here--->>>camera is not LyCamera");
        }
        CameraFactory.INSTANCE.getCameraInfo(context);

        mUploadUrl = mUploadUrl + "OTA";
    }

    @Override
    public void upload(FirmwareInfoModel model, boolean isHandle) {
        // A null model is reported as CODE_FAIL through onUploadFail, and nothing is sent to the
        // camera.
        if (model == null) {
            if (mListener != null) {
                mListener.onUploadFail(CODE_FAIL);
                AppLog.e(TAG,"upload fail model == null");
            }
            return;
        }
        String fwPath = model.getPath();
        // mFwName must be set before the asynchronous check chain starts, because upload(File) at
        // its end reads it for the form part.
        mFwName = model.fileName;
        checkCameraStatus(model.size, fwPath, isHandle);
    }

    @Override
    public void uploadList(List<FirmwareInfoModel> mCurrentModelList) {
        this.mCurrentModelList = mCurrentModelList;
        // An empty list is reported as CODE_FAIL.
        if (mCurrentModelList.isEmpty()) {
            if (mListener != null) {
                mListener.onUploadFail(CODE_FAIL);
            }
            return;
        }
        this.mCurrentModelList.get(uploadIndex).getPath();
    }

    /**
     * 硬件状态的检查
     * 电池电量太低 提示用户
     * sd卡没有插入或者出现问无法写入等异常 提示用户
     */
    private void checkCameraStatus(long fileSize, String fwPath, boolean isHandle) {
        AppLog.d(TAG, "checkCameraStatus");
        // The steps run in order: battery (3019), then disk (3017), then optionally 9080, then
        // upload. An error at any step is logged and reported to the listener as 384.
        mCamera.sendCmd(LyCmd.GET_BATTERY, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse batteryResponse) {
                AppLog.e(TAG , "GET_BATTERY response = " + batteryResponse);
                int batteryL;
                // A non-numeric battery value throws NumberFormatException out of this callback,
                // and no listener call follows.
                batteryL = Integer.parseInt(batteryResponse.getValue());
                AppLog.d(TAG, "GET_BATTERY level = " + batteryL);
                // Only levels 3 and 4 stop the update with CODE_BATTERY_LOW. Level 2 or level 5,
                // for example, goes on to the disk check.
                if (batteryL > 2 && batteryL < 5) { //电量太低时不给升级
                    if (mListener != null)
                        mListener.onUploadFail(CODE_BATTERY_LOW);
                    return;
                }
                mCamera.sendCmd(LyCmd.GET_DISK_SPACE, new SJCamResponseListener<SJCamResponse>() {
                    @Override
                    public void onResponseSuccess(SJCamResponse sdResponse) {
                        AppLog.e(TAG, "GET_DISK_SPACE response = " + sdResponse);
                        // Both values start at 0. If reading the response throws, total stays 0
                        // and the no-card branch below fires.
                        long sdSpace = 0, total = 0;
                        CameraInfoBean cameraInfo = mCamera.getCameraInfo(mContext);
                        try {
                            sdSpace = sdResponse.getFree();
                            total = sdResponse.getTotal();
                            // When free and total are both -1, the free space is parsed from the
                            // response's value string instead. total stays -1, so it passes the
                            // total == 0 check.
                            if (sdSpace == -1L && total == -1L) {
                                sdSpace = Long.parseLong(sdResponse.getValue());
                            }
                            AppLog.d(TAG, "GET_DISK_SPACE response sdSpace = "
                                    + sdSpace + "total = " + total);
                        } catch (Exception e) {
                            AppLog.e(TAG, "GET_DISK_SPACE sdSpace error " + e);
                        }
                        // A total of 0 is taken to mean no card and is reported as
                        // CODE_UPDATE_NO_SDCARD.
                        if (total == 0) {
                            AppLog.e(TAG, "没内存卡 " + total);
                            if (mListener != null)
                                mListener.onUploadFail(CODE_UPDATE_NO_SDCARD);
                            return;
                        }
                        float getSpace = (sdSpace / 1024f) / 1024f;
                        // The file size is compared directly with the free-space number. For
                        // example, fileSize 30000000 against sdSpace 20000000 ends in
                        // CODE_SPACE_LOW.
                        if (fileSize <= sdSpace && Math.round(getSpace) >= 0) {
                            AppLog.d(TAG, "getCameraModel = " + cameraInfo.getCameraModel());
                            Log.d(TAG, "isHandle = " + isHandle);
                            // When isHandle is false, the camera is first sent CREATE_OTA, and the
                            // upload starts only after it succeeds. When isHandle is true, the
                            // upload starts at once.
                            if (!isHandle) {//需要镜头创建ota升级环境
                                mCamera.sendCmd(LyCmd.CREATE_OTA, new SJCamResponseListener<SJCamResponse>() {
                                    @Override
                                    public void onResponseSuccess(SJCamResponse oTAResponse) {
                                        Log.d(TAG, "CREATE_OTA response = " + oTAResponse);
                                        upload(new File(fwPath));
                                    }

                                    @Override
                                    public void onResponseError(String error) {
                                        AppLog.e(TAG, "LyCmd.CREATE_OTA onResponseError: " + error);
                                        if (mListener != null)
                                            mListener.onUploadFail(CODE_FAIL);
                                    }
                                });
                            } else {
                                Log.d(TAG, "上传文件路径: " + fwPath);
                                upload(new File(fwPath));
                            }
                        } else {
                            AppLog.e(TAG, "sd内存不足  " + sdSpace);
                            if (mListener != null)
                                mListener.onUploadFail(CODE_SPACE_LOW);
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                        AppLog.e(TAG, "LyCmd.GET_DISK_SPACE onResponseError: " + error);
                        if (mListener != null)
                            mListener.onUploadFail(CODE_FAIL);
                    }
                });
            }

            @Override
            public void onResponseError(String error) {
                AppLog.e(TAG, "LyCmd.GET_BATTERY onResponseError: " + error);
                if (mListener != null)
                    mListener.onUploadFail(CODE_FAIL);
            }
        });
    }

    @Override
    public void release() {
        // Pending main-thread messages are dropped and the client is set to null, so upload(File)
        // must not run after release().
        super.release();
        mHandler.removeCallbacksAndMessages(null);
        mOkHttpClient = null;
    }

    /**
     * 上传固件文件
     */

    private void upload(File file) {
        // 文件不存在，直接中断
        if (mListener != null && (file == null || !file.exists())) {
            mListener.onUploadFail(CODE_FAIL);
            return;
        }
        // onUploadStart is skipped whenever uploadIndex is not 0.
        if (uploadIndex == 0)
            if (mListener != null) {
                mListener.onUploadStart();
            }
        AppLog.d(TAG, "upload 固件上传");
        Log.i(TAG, "mFwName====" + mFwName + "=========url====" +
                mUploadUrl + "=====文件路径===" + file.getAbsolutePath());
        MediaType type = MediaType.parse("application/octet-stream");
        // The whole file goes in one form part named "filename", typed application/octet-stream,
        // with mFwName as its file name.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("filename", mFwName,
                        RequestBody.create(type, file)).build();
        // The wrapper reports bytes written to onUIRequestProgress while OkHttp streams the body.
        ProgressRequestBody progressBody = new ProgressRequestBody(body, this::onUIRequestProgress);
        Request request = new Request.Builder().url(mUploadUrl).post(progressBody).tag(this).build();
        // enqueue runs the call and its callbacks off the calling thread. Both callbacks therefore
        // hand a code to sendMessage instead of calling the listener themselves.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AppLog.e(TAG, "onFailure: " + e);
                // A network failure becomes CODE_UPDATE_ERROR, which handlerCustomMsg reports
                // through onUploadFail.
                sendMessage(CODE_UPDATE_ERROR);
            }

            @Override
            public void onResponse(Response response) {
                boolean successful = response.isSuccessful();
                AppLog.d(TAG, "onResponse: " + response.code()
                        + " " + response.message() + " successful =" + successful);
                // Any 2xx status becomes CODE_SUCCESS. Any other status becomes CODE_FAIL, which
                // handlerCustomMsg reports through onFwFail, not onUploadFail.
                int msg = successful ? CODE_SUCCESS : CODE_FAIL;
                sendMessage(msg);
            }
        });
    }

    @Override
    public void onUIRequestProgress(long bytesWritten, long contentLength, boolean done) {
        boolean progress = mListener != null;
        if (progress && !done) {//done为true时不再回调进度
            // 100 * bytesWritten is computed as a long before the float division, so 512 of 2048
            // bytes gives 25. With a contentLength of 0, the division yields infinity or NaN,
            // which Math.round turns into Integer.MAX_VALUE or 0.
            int round = Math.round((float) (100 * bytesWritten) / contentLength);
            mListener.onFwUploadProgress(round);
        }
    }

    @Override
    public void beginUpdate() {
        // Without a listener, nothing is sent to the camera.
        if (mListener == null) return;
        mListener.onFwStart();//此处是表示开始
        try {
            // Blocks the calling thread for 3 s after onFwStart, before the mode change is sent.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCamera.changeCameraModel(CamMode.PLAYBACK, false, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                AppLog.e(TAG, "CAMERA_MODEL_PLAYBACK onResponseSuccess response = " + response);
                try {
                    // Old firmware files for this camera model are removed, followed by a further
                    // 1 s wait. An exception in either step is printed, and PATH_OTA_TO_ROOT is
                    // still sent.
                    FirmwareUpdateHelper.getInstance().removeOldFirmwareFile(mCamera.getCameraInfo(mContext).getCameraModel());
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mCamera.sendCmd(LyCmd.PATH_OTA_TO_ROOT, new SJCamResponseListener<SJCamResponse>() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        AppLog.e(TAG, "PATH_OTA_TO_ROOT onResponseSuccess response = " + response);
                        mListener.onFwSuccess();
                    }

                    @Override
                    public void onResponseError(String error) {
                        AppLog.e(TAG, "PATH_OTA_TO_ROOT onResponseError error = " + error);
                        // A null error string counts as success. Only a non-null error reports
                        // CODE_UPDATE_OTA_TO_ROOT_FAIL.
                        if (error != null) {
                            mListener.onFwFail(CODE_UPDATE_OTA_TO_ROOT_FAIL);
                        } else {
                            mListener.onFwSuccess();
                        }

                    }
                });
            }

            @Override
            public void onResponseError(String error) {
                AppLog.e(TAG, "CAMERA_MODEL_PLAYBACK onResponseError error = " + error);
                // A failed switch to playback ends the update with CODE_UPDATE_CHANGE_MODE_FAIL,
                // and PATH_OTA_TO_ROOT is never sent.
                mListener.onFwFail(CODE_UPDATE_CHANGE_MODE_FAIL);
            }
        });
    }

    @Override
    protected void handlerCustomMsg(int what) {
        // The superclass handler runs first for every code. Codes not in the switch below are
        // handled by it alone.
        super.handlerCustomMsg(what);
        if (mListener == null) return;
        switch (what) {
            case CODE_FAIL:
                mListener.onFwFail(CODE_FAIL);
                break;
            case CODE_SUCCESS:
                mListener.onUploadSuccess();
                break;
            case CODE_UPDATE_ERROR:
                mListener.onUploadFail(CODE_UPDATE_ERROR);
                break;
        }
    }
}
