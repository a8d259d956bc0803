/*
 * Starts activities by reified class or by system settings action. Each settings screen opens in a
 * new task, so a non-Activity Context can launch it. The @JvmName wrappers keep distinct static
 * signatures for Java callers.
 */
package org.prirelio.sjcam.x.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

inline fun <reified T : Activity> Context.jumActivity(){
    startActivity(Intent(this,T::class.java))
}

/**
 * A plain jumActivity<T>() call resolves to the no-argument overload, because Kotlin prefers the
 * candidate that needs no default. Here, extras fill a fresh Bundle that is copied into the
 * Intent.
 */
inline fun <reified T : Activity> Context.jumActivity(extras:Bundle.()->Unit={}){
    startActivity(Intent(this,T::class.java).apply {
        val bundle= Bundle()
        extras(bundle)
        putExtras(bundle)
    })
}

// 打开无线网络设置
@JvmName("jumpWifiSettingOf")
fun jumpWifiSetting(ctx: Context) = ctx.jumpWifiSetting()

fun Context.jumpWifiSetting() {
    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    })
}

// 打开移动数据设置
fun Context.jumpMobileDataSetting() {
    startActivity(Intent("android.settings.DATA_ROAMING_SETTINGS").apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    })
}


// 打开设置界面
fun Context.jumpSettings(){
    startActivity(Intent("android.settings.SETTINGS").apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    })
}

// 打开蓝牙设置
@JvmName("jumpBleOf")
fun jumpBle(ctx: Context) = ctx.jumpBle()

fun Context.jumpBle(){
    startActivity(Intent("android.settings.BLUETOOTH_SETTINGS").apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    })
}
