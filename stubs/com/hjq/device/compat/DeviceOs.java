package com.hjq.device.compat;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * Stand-in for the DeviceCompat library (no registry serves it): the two system checks used,
 * read from the system properties the two systems set.
 */
public final class DeviceOs {
    private DeviceOs() {
    }

    /** HarmonyOS NEXT running Android apps: a HarmonyOS platform version of 5 or later. */
    public static boolean isHarmonyOsNextAndroidCompatible() {
        String version = systemProperty("hw_sc.build.platform.version");
        if (TextUtils.isEmpty(version)) return false;
        try {
            return Integer.parseInt(version.split("\\.")[0].trim()) >= 5;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** realme UI, which names its version in its own property. */
    public static boolean isRealmeUi() {
        return !TextUtils.isEmpty(systemProperty("ro.build.version.realmeui"));
    }

    @SuppressLint("PrivateApi")
    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
