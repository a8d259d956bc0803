/*
 * Top-level device and ROM checks that delegate to RomUtils and DeviceOs, so callers can branch on
 * vendor behavior without touching those utilities directly.
 */
package org.prirelio.sjcam.x.ext

import android.os.Build
import com.hjq.device.compat.DeviceOs
import org.prirelio.sjcam.x.utils.RomUtils

fun isHuaWeiDevice():Boolean=RomUtils.isHuawei()
fun isHonorDevice():Boolean=RomUtils.isHonor()
/**
 * True only for a Huawei device running API level 29, which is Android 10.
 */
fun isShowWlanFailTip():Boolean=isHuaWeiDevice() && Build.VERSION.SDK_INT == 29
fun isOppoDevice():Boolean=RomUtils.isOppo()
fun isOnePlusDevice():Boolean=RomUtils.isOneplus()
fun isXiaomiDevice():Boolean=RomUtils.isXiaomi()
fun isRedMiDevice():Boolean
{
    // The brand must equal lowercase "redmi" exactly.
    return RomUtils.getBrand().equals("redmi")
}
fun isGoogleDevice():Boolean=RomUtils.isGoogle()
fun isViVoDevice():Boolean=RomUtils.isVivo()
fun isHarmonyOsDevice():Boolean
{
    return DeviceOs.isHarmonyOsNextAndroidCompatible()
}

fun isRealme():Boolean{
    return DeviceOs.isRealmeUi()
}
