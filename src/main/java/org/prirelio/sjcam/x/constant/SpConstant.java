/*
 * String constants gathered in one interface so other code can refer to each key by a constant
 * name; fields declared in an interface are implicitly public, static and final.
 */
package org.prirelio.sjcam.x.constant;

public interface SpConstant {
    String OTA_KEY = "OTA_KEY";
    String FW_VERSION_KEY = "FW_VERSION_KEY";
    String KEY_TO_DOWNLOAD_MESSAGE = "KEY_TO_DOWNLOAD_MESSAGE";


    /** fw固件升级消息 存入了sp的值*/
    String fw_firmwareResponse_data_key = "FW_firmwareResponse_data_key";

    /**
     * 是否是第一次启动
     */
    String isFirstInstall = "isFirstInstall";

    /*记住连接的摄像头的名字*/
    String cameraModel = "cameraModel";

    /*时间轨迹相机设置提示*/
    String notShowCaptureTimeLapseTip = "notShowCaptureTimeLapseTip";

    /*是否被用户拒绝掉了通知层权限*/
    String IS_DENIED_NOTIFY_PERMISSION = "isDeniedNotifyPermission";

    /**
     * The constant name and its value differ here, as they also do for
     * fw_firmwareResponse_data_key and IS_DENIED_NOTIFY_PERMISSION. The string value, not the
     * name, is the key text, so a search for the name will not find raw uses of the string.
     */
    String LAST_M_POSITION_KEY = "last_position_key";

    //上次的wifi信息
    String cameraWifiInfo = "cameraWifiInfo";
    /*是否是第一次启动cameraControl*/
    String IS_FIRST_JUMP_CameraControl = "IS_FIRST_JUMP_CameraControl";

    /*默认音量*/
    String DEFAULT_VOLUME = "DEFAULT_VOLUME";

    /*显示搜索提示*/
    String SHOW_SCAN_TIPS = "SHOW_SCAN_TIPS";

    /*不再提醒打开网络*/
    String NET_NOT_SCAN_TIPS = "NET_NOT_SCAN_TIPS";
    /*是否是第一次启动*/
    String isFirstStartCamera = "isFirstStartCamera";

    String lastBleConnectDevices = "lastBleConnectDevices";

    String currentConnectCameraSSID = "currentConnectCameraSSID";
}
