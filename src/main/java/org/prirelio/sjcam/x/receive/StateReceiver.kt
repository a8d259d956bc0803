/*
 * Turns Wi-Fi and Bluetooth on/off broadcasts into a ReqPermissionStateEvent on the default
 * EventBus; other actions are ignored.
 */
package org.prirelio.sjcam.x.receive

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import org.greenrobot.eventbus.EventBus
import org.prirelio.sjcam.x.bean.event.ReqPermissionStateEvent
import org.prirelio.sjcam.x.log.AppLog

/**
 * wifi 或蓝牙开关变化时发出 ReqPermissionStateEvent，连接页和权限弹窗据此刷新
 */
class StateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION, BluetoothAdapter.ACTION_STATE_CHANGED -> {
                AppLog.e("StateReceiver", "=====onReceive=====${intent.action}")
                // Every state broadcast posts an event, including intermediate states such as
                // turning on.
                EventBus.getDefault().post(ReqPermissionStateEvent())
            }
        }
    }
}
