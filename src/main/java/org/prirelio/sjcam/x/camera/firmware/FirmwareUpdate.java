/*
 * Base for firmware update flows, built on a progress-reporting request listener. Subclasses send
 * firmware to the camera through upload for one item or uploadList for several. beginUpdate then
 * starts the upgrade, so an upload must come first. Progress and results go to the
 * OnFirmwareUpdateListener set by setOnFirmwareUpdateListener; release clears it after the
 * parent's release.
 */
package org.prirelio.sjcam.x.camera.firmware;

import java.util.List;

import org.prirelio.sjcam.x.model.FirmwareInfoModel;

public abstract class FirmwareUpdate extends UIProgressRequestListener {


	/**
	 * Failure codes run in sequence from 384 to 392.
	 */
	public static final int CODE_FAIL = 384; //固件更新失败
	public static final int CODE_BATTERY_LOW = 385; //电量低
	public static final int CODE_SPACE_LOW = 386;// 内存不足
	public static final int CODE_UPDATE_FIAL = 387;
	public static final int CODE_UPDATE_ERROR = 388;//更新时发生错误
	public static final int CODE_NET_ERROR = 389;//网络错误
	public static final int CODE_UPDATE_CHANGE_MODE_FAIL = 390;//切换到升级模式失败
	public static final int CODE_UPDATE_OTA_TO_ROOT_FAIL = 391;
	public static final int CODE_UPDATE_NO_SDCARD = 392;//更新时检测到无SD卡

	public static interface OnFirmwareUpdateListener {

		/**
		 * 开始上传
		 */
        void onUploadStart();

		/**
		 * 上传进度百分比
		 */
        void onFwUploadProgress(int progress);

		/**
		 * 上传成功
		 */
        void onUploadSuccess();

		/**
		 * 上传失败
		 *
		 * @param reason 失败原因
		 *
		 */
        void onUploadFail(int reason);

		/**
		 * 触发升级
		 */
        void onFwStart();

		/**
		 * 固件更新成功
		 */
        void onFwSuccess();

		/**
		 * 固件更新失败
		 */
        void onFwFail(int reason);
	}

	/**
	 * Null until set and again after release, so subclasses need to check it before reporting.
	 */
	protected OnFirmwareUpdateListener mListener;

	@Override
    public void release() {
		super.release();
		mListener = null;
	}

	/**
	 * 请调用{@link #beginUpdate()}进行升级
	 *
	 * @param item
	 *            指定需要升级的版本
	 */
    public abstract void upload(FirmwareInfoModel item, boolean wifiOrNotOta);

	/**
	 * 上传列表信息
	 */
    public abstract void uploadList(List<FirmwareInfoModel> list);

	/**
	 * 请先调用{@link #upload(FirmwareInfoModel, boolean)}或者{@link #uploadList(java.util.List)}
	 * 把需要升级的文件上传到相机
	 */
    public abstract void beginUpdate();

	/**
	 * 设置升级回调
	 */
    public void setOnFirmwareUpdateListener(OnFirmwareUpdateListener listener) {
		mListener = listener;
	}

	
}
