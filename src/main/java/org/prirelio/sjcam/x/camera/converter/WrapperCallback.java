/*
 * Adapts Retrofit responses for camera commands into success or error calls on an
 * SJCamResponseListener. Both onResponse and onFailure report the outcome first. Then, when a
 * CallbackComplete was given, they signal completion with the call and body. Completion therefore
 * runs after the listener on every path.
 */
package org.prirelio.sjcam.x.camera.converter;

import com.google.gson.JsonParseException;

import org.prirelio.sjcam.x.camera.bean.LYCamResponse;
import org.prirelio.sjcam.x.camera.bean.SJCamResponse;
import org.prirelio.sjcam.x.camera.callback.CallbackComplete;
import org.prirelio.sjcam.x.camera.callback.SJCamResponseListener;
import org.prirelio.sjcam.x.log.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 包装类，将retrofit的回调转发到业务层
 * 
 */
public class WrapperCallback implements Callback<LYCamResponse> {

	private final SJCamResponseListener<SJCamResponse> mListener;
	private final CallbackComplete mCallbackComplete;

    public WrapperCallback(SJCamResponseListener<SJCamResponse> listener, CallbackComplete callbackComplete) {
		mListener = listener;
		mCallbackComplete = callbackComplete;
	}

	@Override
    public void onResponse(Call<LYCamResponse> call, Response<LYCamResponse> response) {
		try {
			if (response.body() != null) {
                String body = response.body().toString();
                String api = call.request().url().toString();
                // A cmd=3012 request whose body text contains HTML tags is reported as an
                // IP-conflict error instead of being passed on as data.
                if (api.contains("cmd=3012") && (body.contains("<html>") || body.contains("<head>"))) {
                    mListener.onResponseError("3012IP冲突");
                } else {
                    mListener.onResponseSuccess(response.body());
                }
            } else {
                mListener.onResponseError("Empty response");
            }
		} catch (Exception e) {
			// Only JSON parse failures reach the listener; other exceptions are dropped, and
			// completion below still runs.
			if (e instanceof JsonParseException) {
				mListener.onResponseError("JSON解析失败: " + e.getMessage());
			}
		}

		if (mCallbackComplete != null) {
			mCallbackComplete.onCallbackComplete(call, response.body());
		}
	}

	@Override
    public void onFailure(Call<LYCamResponse> call, Throwable t) {
        AppLog.e("电池", "onFailure");
		if (mListener != null) {
			mListener.onResponseError(t.getMessage());
		}

		if (mCallbackComplete != null) {
			// No body exists on failure, so completion receives null.
			mCallbackComplete.onCallbackComplete(call, null);
		}
	}

}
