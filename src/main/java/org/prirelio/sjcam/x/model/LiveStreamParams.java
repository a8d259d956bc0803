/*
 * Gathers live-stream settings from an Intent: the EX_ constants are extra keys, and parser copies
 * each extra that is present into its matching public field. A field whose extra is absent keeps
 * its prior value, so a new instance keeps defaults such as resolution type 2.
 */
package org.prirelio.sjcam.x.model;

import android.content.Intent;

/**
 * 直播流参数
 */

public class LiveStreamParams {
    public static final String FACEBOOK_PUBLISH_TYPE = "facebook_publish_type";

    public static final String EX_LIVE_TOKEN = "live_token";//token
    public static final String EX_LIVE_PLATFORM_NAME = "live_platform";//平台名称
    public static final String EX_LIVE_PLATFORM_TYPE = "live_platform_type";//平台类型
    public static final String EX_LIVE_PLATFORM_URL = "live_platform_url";
    public static final String EX_LIVE_DES = "live_des";//标题
    public static final String EX_LIVE_RESOLUTION_TYPE = "live_resolution_type";//分辨率类型
    public static final String EX_LIVE_RESOLUTION = "live_resolution";//分辨率
    public static final String EX_LIVE_BITRATE = "ex_live_bitrate";//码率
    public static final String EX_LIVE_COVER = "live_cover";
    public static final String EX_LIVE_FACEBOOK_TYPE = "ex_live_facebook_type";//几类型Facebook

    public String live_token;
    public String live_platform_name;
    public int live_platform_type;
    public String live_des;
    /**
     * The value 2 stays in place whenever the intent carries no resolution-type extra.
     */
    public int live_resolution_type = 2;
    public String live_resolution;
    public int live_bitrate;
    public String live_cover;

    public String wifi_ssid;//wifi名称
    public String wifi_pass;

    public boolean parser(Intent intent) {
        // A null intent leaves every field untouched and returns false; otherwise the result is
        // true whether or not any extra was found.
        if (null == intent) {
            return false;
        }
        if (intent.hasExtra(EX_LIVE_DES)) {
            live_des = intent.getStringExtra(EX_LIVE_DES);
        }
        if (intent.hasExtra(EX_LIVE_COVER)) {
            live_cover = intent.getStringExtra(EX_LIVE_COVER);
        }
        if (intent.hasExtra(LiveStreamParams.EX_LIVE_TOKEN)) {
            live_token = intent.getStringExtra(LiveStreamParams.EX_LIVE_TOKEN);
        }
        if (intent.hasExtra(EX_LIVE_PLATFORM_NAME)) {
            live_platform_name = intent.getStringExtra(EX_LIVE_PLATFORM_NAME);
        }
        if (intent.hasExtra(EX_LIVE_PLATFORM_TYPE)) {
            // Because hasExtra is checked first, the -1 fallback appears only when the extra
            // exists but is not an int.
            live_platform_type = intent.getIntExtra(EX_LIVE_PLATFORM_TYPE, -1);
        }
        if (intent.hasExtra(EX_LIVE_RESOLUTION_TYPE)) {
            // By the same check, a non-int extra replaces the default 2 with -1.
            live_resolution_type = intent.getIntExtra(EX_LIVE_RESOLUTION_TYPE, -1);
        }
        if (intent.hasExtra(EX_LIVE_RESOLUTION)) {
            live_resolution = intent.getStringExtra(EX_LIVE_RESOLUTION);
        }
        if (intent.hasExtra(EX_LIVE_BITRATE)) {
            // A bitrate extra that is present but not an int yields 0.
            live_bitrate = intent.getIntExtra(EX_LIVE_BITRATE, 0);
        }
        return true;
    }

}
