/*
 * Notified once a camera request finishes; on failure the response passed in is null.
 */
package org.prirelio.sjcam.x.camera.callback;

import org.prirelio.sjcam.x.camera.bean.LYCamResponse;

import retrofit2.Call;

public interface CallbackComplete {

	void onCallbackComplete(Call<LYCamResponse> call, LYCamResponse response);

}
