/*
 * Retrofit interface for the camera's HTTP GET endpoints: one fetches a DCIM folder listing as a
 * raw string, and the others send numbered commands whose replies are read as LYCamResponse.
 */
package org.prirelio.sjcam.x.camera.api;

import java.util.Map;

import org.prirelio.sjcam.x.camera.bean.LYCamResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LyCmdApi {
    String KEY_CMD = "cmd";
    String KEY_PAR = "par";
    String KEY_STR = "str";



    @GET("DCIM/{type}/")
    Call<String> getMediaList(@Path("type") String type);

    /**
     * Every command call targets the same "?custom=1" path, and Retrofit appends the annotated
     * query keys, so sendCmdWithPar(1, 2) requests "?custom=1&cmd=1&par=2".
     */
    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@QueryMap Map<String, String> params);


    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@Query(KEY_CMD) int cmd);

    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithPar(@Query(KEY_CMD) int cmd, @Query(KEY_PAR) Object param);

    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithStr(@Query(KEY_CMD) int cmd, @Query(KEY_STR) String param);
}
