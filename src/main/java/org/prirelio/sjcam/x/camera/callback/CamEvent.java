/*
 * Integer event codes passed to onScEvent, the single callback for camera state changes. Codes 1
 * to 31 are in-camera events, 100 reports a full card, and the 1000s cover Wi-Fi, USB and low
 * battery.
 */
package org.prirelio.sjcam.x.camera.callback;

public interface CamEvent {

	/**
	 * 开始录像
	 */
	int RECORD_START = 1;
	/**
	 * 停止录像
	 */
	int RECORD_STOP = 2;
	/**
	 * 开始拍照
	 */
	int CAPTURE_START = 3;
	/**
	 * 停止拍照
	 */
	int CAPTURE_STOP = 4;
	/**
	 * 设置开启延时拍摄
	 */
	int RECORD_TIMELAPSE_START = 5;
	/**
	 * 设置关闭延时拍摄
	 */
	int RECORD_TIMELAPSE_STOP = 6;
	/**
	 * 延时拍摄中
	 */
	int CAPTURE_TIMELAPSE_START = 7;
	/**
	 * 延时拍摄停止
	 */
	int CAPTURE_TIMELAPSE_STOP = 8;

	/**
	 * 录影的图像数据刷新
	 */
	int VIDEO_STREAM_REFRESH = 9;

	/**
	 * 相机型号改变
	 */
	int CAMERA_MODEL_CHANGE = 10;
	/**
	 * 存储空间将满
	 */
	int STORAGE_RUNOUT = 11;

	/**
	 * 开启菜单
	 */
	int MENU_ON = 12;

	/**
	 * 关闭菜单
	 */
	int MENU_OFF = 13;

	/**
	 * busy
	 */
	int BUSY = 14;

	/**
	 * idle
	 */
	int IDLE = 15;

	/**
	 * Shares value 14 with BUSY, so a receiver of 14 cannot tell the two apart, and a switch with
	 * both constants as case labels will not compile.
	 */
	int CAPTURE_SHOOT_START = 14;

	/**
	 * Shares value 15 with IDLE in the same way.
	 */
	int CAPTURE_SHOOT_STOP = 15;

	/**
	 * 快门动作已失败
	 */
	int SHUTTER_ACTION_ERROR = 16;

	/**
	 * 慢速录像开始
	 */
	int RECORD_SLOW_START = 17;

	/**
	 * 慢速录像结束
	 */
	int RECORD_SLOW_STOP = 18;

	/**
	 * 同步配置完成
	 */
	int SYNC_CONFIG_FINISH = 19;

	/**
	 * 无存储卡
	 */
	int EVENT_NO_CARD = 20;

	/**
	 * 录像拍照模式开始
	 */
	int RECORD_CAPTURE_START = 21;

	/**
	 * 录像拍照模式停止
	 */
	int RECORD_CAPTURE_STOP = 22;

	/**
	 * 车载模式开始
	 */
	int CAR_START = 23;

	/**
	 * 车载模式停止
	 */
	int CAR_STOP = 24;

	/**
	 * 人像模式开始
	 */
	int PORTRAIT_RECORD_START = 25;

	/**
	 * 人像模式停止
	 */
	int PORTRAIT_RECORD_STOP = 26;


	/**
	 * 收到拍照回调
	 */
	int EVENT_CAPTURE = 27;

	/**
	 * 更新事件
	 */
	int EVENT_UPDATE = 30;

	/**
	 * 延时拍摄倒计时开始
	 */
	int CAPTURE_TIMELAPSE_COUNTDOWN_START = 31;


	/**
	 * Connection and power codes use a 1000-based range kept apart from the in-camera codes.
	 */
	int EVENT_WIFI_DISCONNECT = 1001;
	int EVENT_USB_IN = 1002;
	int EVENT_USB_OUT = 1003;
	int EVENT_WIFI_CONNECT = 1004;

	// 电池电量低
	int POWER_LOW = 1006;

	/**
	 * 存储空间满
	 */
	int EVENT_CARD_FULL = 100;

	/**
	 * 回调各种事件
	 */
	void onScEvent(int scEventCode);

}
