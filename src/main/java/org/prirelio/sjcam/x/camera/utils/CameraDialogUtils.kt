/*
 * Shows and dismisses the camera-connection dialogs from one process-wide object, tracking at most
 * one instance of each dialog type in a nullable field. Four of the six show methods follow the
 * same path. They return unless CameraConstants.isConnectFragmentShowDialog is true and the
 * activity and fragment manager can still take a transaction. They create the fragment if its
 * field is null and register a dismiss callback that clears the field only while it still holds
 * that same instance. Then they skip the show if the fragment is already added, and otherwise call
 * showSafe with a fixed tag. Any exception resets the field, so the next call builds a fresh
 * instance. The connect dialog stays reachable after showing, so updateConnectDialog, showError
 * and dismissConnectDialog act on it, and release dismisses the tracked dialogs together.
 */
package org.prirelio.sjcam.x.camera.utils

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.os.Build
import androidx.fragment.app.FragmentManager
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.utils.cameraConnect.ConnectPermissionsHelper
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.dialog.BleNotOpenDialogFragment
import org.prirelio.sjcam.x.dialog.CameraConnectDialogFragment
import org.prirelio.sjcam.x.dialog.CameraPermissionReqDialogFragment
import org.prirelio.sjcam.x.dialog.MobileDataCloseTipDialogFragment
import org.prirelio.sjcam.x.dialog.WifiConnectFailDialogFragment
import org.prirelio.sjcam.x.dialog.WifiNotConnectDialogFragment
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.isOppoDevice
import org.prirelio.sjcam.x.ext.jumpMobileDataSetting
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog

object CameraDialogUtils {

    /**
     * Each field holds the single tracked instance of one dialog type. Because the object lives
     * for the whole process, a field keeps its fragment reachable until a dismiss callback, a
     * dismiss helper or a failed show sets it back to null.
     */
    private var mCameraPermissionReqDialog: CameraPermissionReqDialogFragment? = null
    private var mBleNotConnectDialog: BleNotOpenDialogFragment? = null
    private var mCameraConnectConnectDialog: CameraConnectDialogFragment? = null
    private var mWifiConnectFailTipDialog: WifiConnectFailDialogFragment? = null
    private var mMobileDataCloseTipDialog: MobileDataCloseTipDialogFragment? = null
    private var mWifiConnectTipDialog: WifiNotConnectDialogFragment? = null



    /**
     * 显示连接提示 ，未弹框隐藏。
     */
    fun showCameraConnectDialog(
        ctx: Activity,
        fragmentManager: FragmentManager,
        ssid: String,
        isBleConnect: Boolean,
        onDialogShow: ((CameraConnectDialogFragment) -> Unit)? = null,
        onBleAdapterItemClick: ((device: BluetoothDevice?, deviceName: String) -> Unit)? = null,
        onDialogDismiss: (() -> Unit)? = null
    ) {
        AppLog.e("相机连接", " ========showCameraConnectDialog=======CameraConstants.isConnectFragmentShowDialog===========${CameraConstants.isConnectFragmentShowDialog}")
        // The guards skip the show when dialogs are switched off globally, when the activity is
        // finishing or destroyed, or when the fragment manager has saved its state, where
        // committing a show transaction would throw.
        if (!CameraConstants.isConnectFragmentShowDialog) return
        if(ctx.isFinishing) return
        if(ctx.isDestroyed) return
        if(fragmentManager.isStateSaved || fragmentManager.isDestroyed)  return
        try {
            // A dialog already held is reused, so ssid and isBleConnect from later calls are
            // ignored until the field is cleared.
            if (mCameraConnectConnectDialog == null) {
                AppLog.d("DialogFragment", "创建新的 dialog 实例")
                mCameraConnectConnectDialog = CameraConnectDialogFragment.newInstance(ssid, isBleConnect)?.apply {
                    // The dismiss listener runs the caller's onDialogDismiss first, then clears
                    // the field only if it still points to this instance, so a newer dialog
                    // created in the meantime is not forgotten.
                    setListener(
                        onBleAdapterItemClick = { device: BluetoothDevice?, deviceName: String ->
                            // adapter 点击事件
                            onBleAdapterItemClick?.let { callback ->
                                try {
                                    // An exception thrown by the caller's item-click callback is
                                    // printed and swallowed here instead of propagating out of the
                                    // dialog.
                                    callback.invoke(device, deviceName)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }


                    },
                        onDialogDismiss = {
                            onDialogDismiss?.invoke()

                            if (mCameraConnectConnectDialog === this@apply) mCameraConnectConnectDialog = null
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // On Android 10 (Q) and above, and only when the device check on
                                // this line passes, closing the connect dialog also calls
                                // DialogUtils.dismissTipDialog.
                                if (isOppoDevice()) {
                                    DialogUtils.dismissTipDialog()
                                }
                            }
                        }
                    )
                }
            }
            if(mCameraConnectConnectDialog != null){

                val current = mCameraConnectConnectDialog!!
                // This second dismiss hook is registered on every call, not just at creation. The
                // instance is captured in a local so the identity check compares against that
                // exact fragment.
                current.setOnDismissCallback {
                    // 清除引用
                    if (mCameraConnectConnectDialog === current) mCameraConnectConnectDialog = null
                }
            }

            // If the fragment is already in a fragment manager, a repeated call does nothing
            // beyond refreshing the dismiss hook.
            if (mCameraConnectConnectDialog != null && mCameraConnectConnectDialog!!.isAdded) {
                AppLog.d("DialogFragment", "isAdded")
                return
            }

            AppLog.d("DialogFragment", "showSafe")
            // Once showSafe reports the dialog shown, onDialogShow receives the fragment, but only
            // when the cast succeeds and a callback was passed.
            mCameraConnectConnectDialog?.showSafe(fragmentManager, "CameraConnectDialogFragment") { dialog ->
                // 对话框显示成功后的回调
                AppLog.e("蓝牙顶顶顶顶", "对话框已显示，立即执行第一次列表更新")
                (dialog as? CameraConnectDialogFragment)?.let { fragment ->
                    if (onDialogShow != null) {
                        onDialogShow(fragment)
                    }

                }
            }
        } catch (e: Exception) {
            // The field is dropped so the next call builds a new fragment instead of reusing one
            // in an unknown state.
            mCameraConnectConnectDialog = null
        }
    }




    /**
     * Uses the same guards as the connect dialog, but replaces an already-added copy instead of
     * returning early.
     */
    fun showMobileDataOpenTip(ctx: Activity, fragmentManager: FragmentManager) {
        if (!CameraConstants.isConnectFragmentShowDialog) return
        if(ctx.isFinishing) return
        if(ctx.isDestroyed) return
        if(fragmentManager.isStateSaved || fragmentManager.isDestroyed)  return
        // Any copy already showing is closed before the tip is shown again, and its removal is
        // run now, so showSafe does not find it by tag and skip the new one.
        dismissConnectMobileDataTipDialog()
        // executePendingTransactions throws if the manager is already running transactions;
        // runCatching discards that so the show still proceeds.
        runCatching { fragmentManager.executePendingTransactions() }
        try {
            if (mMobileDataCloseTipDialog == null) {
                AppLog.d("DialogFragment", "创建新的 dialog 实例")
                mMobileDataCloseTipDialog = MobileDataCloseTipDialogFragment().apply {
                    // The listener opens the mobile-data settings through the activity passed to
                    // the call that created this instance.
                    setListener {
                        ctx.jumpMobileDataSetting()
                    }
                }
            }

            if(mMobileDataCloseTipDialog != null){
                val current = mMobileDataCloseTipDialog!!
                current.setOnDismissCallback {
                    // 清除引用
                    if (mMobileDataCloseTipDialog === current) mMobileDataCloseTipDialog = null
                }
            }

            if (mMobileDataCloseTipDialog != null && mMobileDataCloseTipDialog!!.isAdded) {
                AppLog.d("DialogFragment", "isAdded")
                return
            }

            AppLog.d("DialogFragment", "showSafe")
            mMobileDataCloseTipDialog?.showSafe(fragmentManager, "MobileDataCloseTipDialog")

        } catch (e: Exception) {
            mMobileDataCloseTipDialog = null
        }
    }

    /**
     * An already-added failure tip is closed and its field cleared, so a new instance is built
     * with this ssid.
     */
    fun showWifiConnectFailTip(ctx: Activity, ssid: String, fragmentManager: FragmentManager) {
        AppLog.e("相机连接", " ========showCameraConnectDialog=======CameraConstants.isConnectFragmentShowDialog===========${CameraConstants.isConnectFragmentShowDialog}")
        if (!CameraConstants.isConnectFragmentShowDialog) return
        if(ctx.isFinishing) return
        if(ctx.isDestroyed) return
        if(fragmentManager.isStateSaved || fragmentManager.isDestroyed)  return
        dismissConnectWifiFailTipDialog()
        runCatching { fragmentManager.executePendingTransactions() }
        try {
            if (mWifiConnectFailTipDialog == null) {
                AppLog.d("DialogFragment", "创建新的 dialog 实例")
                mWifiConnectFailTipDialog = WifiConnectFailDialogFragment.newInstance(ssid)
            }
            if(mWifiConnectFailTipDialog != null){
                val current = mWifiConnectFailTipDialog!!
                current.setOnDismissCallback {
                    // 清除引用
                    if (mWifiConnectFailTipDialog === current) mWifiConnectFailTipDialog = null
                }
            }
            if (mWifiConnectFailTipDialog != null && mWifiConnectFailTipDialog!!.isAdded) {
                AppLog.d("DialogFragment", "isAdded")
                return
            }
            AppLog.d("DialogFragment", "showSafe")
            mWifiConnectFailTipDialog?.showSafe(fragmentManager, "WifiConnectFailTipDialog")

        } catch (e: Exception) {
            mWifiConnectFailTipDialog = null
        }
    }

    /**
     * Unlike the mobile-data and Wi-Fi failure tips, an added Bluetooth-off tip is kept, and the
     * call returns at the isAdded check without showing a second one.
     */
    fun showBleNotOpenTip(ctx: Activity, fragmentManager: FragmentManager) {
        if (!CameraConstants.isConnectFragmentShowDialog) return
        if(ctx.isFinishing) return
        if(ctx.isDestroyed) return
        if(fragmentManager.isStateSaved || fragmentManager.isDestroyed)  return
        try {
            if (mBleNotConnectDialog == null) {
                AppLog.d("DialogFragment", "创建新的 dialog 实例")
                mBleNotConnectDialog = BleNotOpenDialogFragment()
            }
            if(mBleNotConnectDialog != null){
                val current = mBleNotConnectDialog!!
                current.setOnDismissCallback {
                    // 清除引用
                    if (mBleNotConnectDialog === current) mBleNotConnectDialog = null
                }
            }
            if (mBleNotConnectDialog != null && mBleNotConnectDialog!!.isAdded) {
                return
            }
            AppLog.d("DialogFragment", "showSafe")
            mBleNotConnectDialog?.showSafe(fragmentManager, "BleNotConnectDialog")

        } catch (e: Exception) {
            mBleNotConnectDialog = null
        }
    }


    /**
     * onSuccess：弹框关闭且权限齐全时回调，
     *  蓝牙连接时传 true，否则传 false
     */
    fun showPermissionReqDialog(ctx: Activity, fragmentManager: FragmentManager, isBleConnect: Boolean,  onSuccess: (needChangeOpenWifiMode: Boolean) -> Unit) {
        // Only the global flag is checked here; ctx is used later, in the dismiss listener.
        if (!CameraConstants.isConnectFragmentShowDialog) return
        // The fragment manager is searched by tag first, so a copy it already holds is brought
        // back by showing its existing Dialog window instead of adding another fragment.
        val existing = fragmentManager.findFragmentByTag("CameraPermissionReqDialog") as? CameraPermissionReqDialogFragment
        if (existing != null && existing.isAdded) {
            existing.dialog?.show() // 只显示，不新建
            return
        }
        // Otherwise any tracked instance is dismissed, and a new one is created on every call.
        mCameraPermissionReqDialog?.dismissAllowingStateLoss()
        mCameraPermissionReqDialog = null
        try {
            mCameraPermissionReqDialog = CameraPermissionReqDialogFragment.newInstance(isBleConnect)?.apply {
                // On close, onSuccess fires only if ConnectPermissionsHelper.hasAllPermission
                // returns true for ctx and isBleConnect, and it receives isBleConnect itself. For
                // example, a granted Bluetooth connect calls onSuccess(true), a granted
                // non-Bluetooth connect calls onSuccess(false), and a false check calls nothing.
                setDialogDismiss {
                    mCameraPermissionReqDialog = null
                    if (ConnectPermissionsHelper.hasAllPermission(ctx, isBleConnect)) {
                        if (isBleConnect) {
                            onSuccess(true)
                        } else {
                            onSuccess(false)
                        }
                    }
                }
            }
            if (mCameraPermissionReqDialog?.isAdded == true) return

            if (fragmentManager.isDestroyed) return

            // This uses show directly; isDestroyed is the only fragment-manager state checked
            // before it.
            mCameraPermissionReqDialog?.show(fragmentManager, "CameraPermissionReqDialog")
        }catch (e: Exception){
            mCameraPermissionReqDialog = null
        }
    }

    /**
     * Ignores the global flag and replaces any previous instance. The text joins "error:", the
     * code and a string resource: code 7 gives "error:7" followed directly by that resource text.
     */
    fun  showWifiNotConnectDialog(code: Int, fragmentManager: FragmentManager) {
        // No dismiss callback is registered for this dialog, so its field is cleared only here or
        // when showing throws.
        mWifiConnectTipDialog?.dismissAllowingStateLoss()
        mWifiConnectTipDialog = null
        try {
            mWifiConnectTipDialog = WifiNotConnectDialogFragment.newInstance("error:" + code +  toResString(R.string.camera_reset_by_connect_fail))

            if (mWifiConnectTipDialog?.isAdded == true) return

            if (fragmentManager.isDestroyed) return

            mWifiConnectTipDialog?.show(fragmentManager, "WifiConnectTipDialog")

        } catch (e: Exception){
            mWifiConnectTipDialog = null
        }
    }

    /**
     * Returns the tracked connect dialog whether or not it is on screen. It is null before the
     * first show, after dismissConnectDialog or a dismiss callback clears it, and after a failed
     * show.
     */
    fun getCurrentConnectDialog(): CameraConnectDialogFragment? {
        return mCameraConnectConnectDialog
    }
    /**
     * 按当前相机状态更新连接进度
     */
    fun updateConnectDialog(desc: String) {
        AppLog.e("连接进度", "当前相机状态========${CameraConstants.mCurrentConnectStatus}")
        // The three CONNECTING statuses send the third entry of cameraConnectProgressesList with
        // 15000, and the two success statuses send the fourth entry with 200. Any other status
        // sends 100 with 500. For example, CONNECT_SUCCESS yields the pair
        // (cameraConnectProgressesList[3], 200L).
        val (progress, delay) = when (CameraConstants.mCurrentConnectStatus) {
            CameraConnectStatus.CONNECTING_BLE_CONNECT_WIFI,
            CameraConnectStatus.CONNECTING_BLE_GET_WIFI_SUCCESS,
            CameraConnectStatus.CONNECTING_CODE_SCAN_WIFI -> {
                CameraConstants.cameraConnectProgressesList[2] to 15000L
            }

            CameraConnectStatus.CONNECT_WIFI_SUCCESS,
            CameraConnectStatus.CONNECT_SUCCESS -> {
                CameraConstants.cameraConnectProgressesList[3] to 200L
            }

            else -> {
                100 to 500L
            }
        }
        // Nothing happens when no connect dialog is held; desc is passed through unchanged.
        mCameraConnectConnectDialog?.updateProgress(progress, desc, delay)
    }

    fun showError(error: String) {
        // Errors are forwarded only while the connect dialog's window is actually showing;
        // otherwise the message is dropped.
        if(isCameraConnectDialogShow()){
            mCameraConnectConnectDialog?.showError(error)
        }

    }
    /**
     * 关闭当前弹窗
     */
    fun dismissConnectDialog() {
        AppLog.e("相机连接", "======================dismissConnectDialog=====")
        // The dialog is dismissed and its field cleared only when isCameraConnectDialogShow is
        // true. A fragment that is added but whose window is hidden stays tracked.
        if (isCameraConnectDialogShow()) {
            mCameraConnectConnectDialog?.dismissAllowingStateLoss()
            mCameraConnectConnectDialog = null
        }
    }

    /**
     * These private helpers act only on an added fragment. The Wi-Fi failure and mobile-data
     * helpers also clear their field, while the Bluetooth one leaves that to the dismiss callback
     * set in showBleNotOpenTip.
     */
    private fun dismissConnectWifiFailTipDialog() {
        if (mWifiConnectFailTipDialog?.isAdded == true) {
            mWifiConnectFailTipDialog?.dismissAllowingStateLoss()
            mWifiConnectFailTipDialog = null
        }
    }

    private fun dismissConnectBleFailTipDialog() {
        if (mBleNotConnectDialog?.isAdded == true) {
            mBleNotConnectDialog?.dismissAllowingStateLoss()
        }
    }

    private fun dismissConnectMobileDataTipDialog() {
        if (mMobileDataCloseTipDialog?.isAdded == true) {
            mMobileDataCloseTipDialog?.dismissAllowingStateLoss()
            mMobileDataCloseTipDialog = null
        }
    }

    fun isCameraConnectDialogShow(): Boolean {
        // Showing requires all three conditions: the fragment is added, it is not being removed,
        // and its Dialog window reports isShowing.
        if (mCameraConnectConnectDialog?.isAdded == true && !mCameraConnectConnectDialog!!.isRemoving){
            return mCameraConnectConnectDialog?.dialog?.isShowing == true
        }
        return false
    }
    private fun isPermissionReqDialogShow(): Boolean {
        return mCameraPermissionReqDialog?.isAdded == true
    }

    /**
     * Returns the permission dialog only while it is added, and null otherwise, even if a
     * reference is still held.
     */
    fun getPermissionReqDialog(): CameraPermissionReqDialogFragment? {
        return if (isPermissionReqDialogShow()) {
            mCameraPermissionReqDialog
        } else {
            null
        }
    }

    /**
     * Closes the tracked mobile-data, permission, Wi-Fi failure, connect and Bluetooth dialogs
     * with dismissAllowingStateLoss. The connect dialog is closed only if it is showing, and the
     * permission field is left set here.
     */
    fun release() {
        dismissConnectMobileDataTipDialog()
        mCameraPermissionReqDialog?.dismissAllowingStateLoss()
        dismissConnectWifiFailTipDialog()
        dismissConnectDialog()
        dismissConnectBleFailTipDialog()
    }

}
