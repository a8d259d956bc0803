/*
 * Base activity for camera-control screens that keeps the screen on, registers with the event bus
 * in initData, unregisters in finish, and attaches a camera event listener on each onStart. Camera
 * events pass through one listener: event 1004 counts as reconnection only after a recorded Wi-Fi
 * break, and every other event goes to onCameraEvent. Sticky CameraWifiConnectEvent posts choose
 * the available or broken path. Both paths write the shared CameraConstants connection status and
 * isWifiBreak, then call the subclass hooks on the UI thread.
 */
package org.prirelio.sjcam.x.base

import android.os.Bundle
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.event.CameraWifiConnectEvent
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.camera.callback.ICamera
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.camera.network.LYCameraProtocol
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.ext.DialogUtils
import org.prirelio.sjcam.x.ext.register
import org.prirelio.sjcam.x.ext.removeStickyEvent
import org.prirelio.sjcam.x.ext.unregister
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.module.MainActivity

/**
 * 摄像控制的父类
 * 加入了接收摄像头消息功能
 * 连接连接摄像头消息
 */
abstract class LyCameraControlBaseActivity<VB : ViewBinding> : BaseActivity<VB>() {


    /**
     * Set to true only inside wifiBreak's UI-thread block and set back to false in
     * onWifiAvailable; it decides whether a later event 1004 is treated as reconnection.
     */
    protected var isWifiBreak = false

    /**
     * Taken from CameraFactory when the activity is constructed; subclasses may replace it through
     * the protected setter.
     */
    var mCamera: ICamera? = CameraFactory.getCamera()
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        AppLog.e("eventBus", "=====注册=========$this")
        // Resets the protocol's retry and cancel flags before registering, so this screen starts
        // with retries on and the network not cancelled.
        LYCameraProtocol.getInstance().setRetry(true)
        LYCameraProtocol.getInstance().setIsCancelNetwork(false)
        register()
    }

    override fun onStart() {
        super.onStart()
        initCameraEvent()
    }


    override fun finish() {
        AppLog.e("eventBus", "=====取消注册=========$this")
        // Pairs with the register call in initData.
        unregister()
        super.finish()
    }

    private fun initCameraEvent() {
        // Hands null to addEventListener before the new listener is attached, so each onStart
        // begins from a cleared listener.
        clearCameraEvent()
        // Only MainActivity fetches the camera again when none was obtained at construction; any
        // other subclass with a null camera attaches no listener.
        if (activity is MainActivity && mCamera == null) {
            mCamera = CameraFactory.getCamera()
        }
        AppLog.e("摄像头接收", "=====LyCameraControlBaseActivity===onResume====activity=========${activity}========mCamera========${mCamera}")
        mCamera?.addEventListener { event: Int ->
            AppLog.e("摄像头接收", "=====LyCameraControlBaseActivity=======activity=========${activity}=======收到socket的消息=====event===$event")
            // 1004：WiFi 断开后收到则视为连接已恢复，其余事件交给子类
            if (event == 1004) {
                // A 1004 that arrives while no break is recorded is dropped and is not forwarded
                // to onCameraEvent.
                if (isWifiBreak) {
                    onWifiAvailable()
                }
            } else {
                onCameraEvent(event)
            }
        }
    }

    fun clearCameraEvent() {
        mCamera?.addEventListener(null)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCameraWifiConnectEvent(event: CameraWifiConnectEvent) {
        AppLog.e("网络连接绑定", "===onCameraWifiConnectEvent=======")
        if (event.isWifiConnect) {
            onWifiAvailable()
        } else {
            wifiBreak()
        }
        // Removes the sticky event once it is handled, so it is not delivered again to subscribers
        // that register later.
        removeStickyEvent(event)
    }

    private fun onWifiAvailable() {
        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_SUCCESS
        // The status and this flag are written on the calling thread, and only the dialog and hook
        // work run on the UI thread.
        isWifiBreak = false
        runOnUiThread {
            DialogUtils.dismissTipDialog()
            onCameraWifiAvailable()
        }
    }

    private fun wifiBreak() {
        // A finishing or destroyed activity returns early, leaving the status and isWifiBreak
        // unchanged.
        if (isFinishing || isDestroyed) return
        CameraConstants.mCurrentConnectStatus = CameraConnectStatus.CONNECT_NET_DISCONNECT
        runOnUiThread {
            isWifiBreak = true
            // MainActivity gets the onWifiBreak hook without the tip dialog.
            if (activity !is MainActivity) {
                showWifiBreakTip()
            }
            onWifiBreak()
        }
    }

    fun showWifiBreakTip() {
        val tipT = getString(R.string.wifi_disconnect_tip)
        // The dialog's cancel action goes to onWifiNotConnectCancelClick and its confirm action to
        // onCameraWifiDisConnectClick.
        DialogUtils.showHintTipDialog(this, tipT, onUnOk = {
            onWifiNotConnectCancelClick()
        }, onClick = {
            onCameraWifiDisConnectClick()
        })
    }

    /**
     * 收到摄像头的事件
     */
    abstract fun onCameraEvent(event: Int)

    /**
     * WiFi断开连接
     */
    abstract fun onWifiBreak()

    /**
     * WiFi连接成功
     */
    abstract fun onCameraWifiAvailable()

    /**
     * 点击取消
     */
    abstract fun onWifiNotConnectCancelClick()

    /**
     *点击连接wifi
     */
    abstract fun onCameraWifiDisConnectClick()
}
