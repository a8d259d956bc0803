package org.prirelio.sjcam.x.camera.ly;

/**
 * Int constants are command codes sent to the camera; String constants are configuration item
 * codes kept as strings.
 */
public interface LyCmd {
	int MODE_CHANGE=3001;

	int CAPTURE=1001;

	String captureTimeOut="9009";//拍照超时

	int ZOOM_IN_OUT = 9030;//自动缩放

	String cameraVerticalScreen = "9031";//竖屏录像配置属性

	int RECORD=2001;


	int GET_DISK_SPACE=3017;//获取摄像头Sd卡容量

	int FREE_PICTURE=1003;//摄像头Sd卡可拍照数量

	int LIVE_VIEW = 2015;//画面预览


	int RESET=3011;//摄像头恢复出厂设置

	int SHUTDOWN=3007;//关机


	int GET_CAMERA_MEDIA_FILES =3015;//获得所有缩略图信息

	int GET_MODEL =3016;//获得摄像头型号
	int DELETE_FILE=4003;

	int GET_TV_MODE =3009;//获得摄像头的制式

	int changeCameraModelShow = 3061;//切换摄像头横竖屏



	int CREATE_OTA = 9080; //创建并获取OTA

	int PATH_OTA_TO_ROOT = 3013; //获取ota包到根目录

	int GET_VERSION = 3012; //获取摄像头版本
	int SET_DATA = 3005; //设置时间

	int SET_DATA_TIME = 3006; //设置时间

	int GET_DEVICEID = 3027;//获取摄像头的唯一标识

	int GET_ALLSETTING_VALUE=3014;//获取摄像头所有配置信息
	int FORMATSDCARD=3010;


	int GET_BATTERY = 3019; /* 获取摄像头当前电池容量 */

	String antiShake = "2022";
	String slowMotion = "9022";

	int RECORD_TIME = 2016;//获取录像时间
	int FREE_RECORD_TIME = 2009;//获取剩余录像时间
	int GET_GPS = 9041;//获取GPS信息
	/**
	 * Same value 9041 as GET_GPS and changeCameraLightOrDay, so one switch cannot have both
	 * GET_GPS and CHANGE_CAMERA as case labels.
	 */
	int CHANGE_CAMERA = 9041;//切换前后摄像头
	String recordTimeConfig = "2003";//录像时间配置项
	String cameraResolution = "2002";//分辨率设置
	String changeCameraLightOrDay= "9041";//白天和夜晚模式
	String losslessVerticalScreen = "3060";//无损竖屏
}
