/*
 * Stateless static helpers for the camera link: Wi-Fi address and SSID lookups, the device
 * language code, number parsing with fallback values, duration and date formatting, reading a
 * stream as UTF-8 text, and small string changes. Most of them catch exceptions, print the stack
 * trace and return a default value instead of throwing.
 */
package org.prirelio.sjcam.x.camera.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SJCamTools {
    /**
     * 将int类型的IP转换为xxx.xxx.xxx.xxx形式
     *
     * @param i
     * @return
     */
    public static String intIPToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * 获取Wifi服务器地址
     *
     * @param context
     * @return
     */
    public static String getWifiRemoteIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int tmpInt = dhcpInfo.serverAddress;
        // When the DHCP server address is 0, the gateway address is used instead.
        if (tmpInt == 0) {
            tmpInt = dhcpInfo.gateway;
        }
        String strServerAddress = intIPToIp(tmpInt);
        strServerAddress = strServerAddress.trim();
        return strServerAddress;
    }

    /**
     * 获取当前手机所连接wifi的名称
     *
     * @param context
     * @return
     */
    public static String getCurrentWifiSSID(Context context) {
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // A null SSID is reported as "".
        return ssid == null ? "" : ssid;
    }

    public static long str2Long(String str) {
        // A parse failure yields -1, which can't be told apart from the input "-1".
        long l = -1;
        try {
            l = Long.parseLong(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return l;
    }

    /**
     * Parses the string as an int and returns -1 if parsing fails.
     */
    public static int int2Str(String str) {
        int i = -1;
        try {
            i = Integer.parseInt(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return i;
    }

    /**
     * 判断当前设备的WIFI连接状态
     *
     * @param context 上下文对象
     * @return WIFI open return true, otherwise return false.
     */
    public static boolean isWifiOpened(Context context) {
        // 已开启状态true，已关闭状态false
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is on, not whether it is connected.
        return wm.isWifiEnabled();
    }

    public static String getlanguage() {

        // The result is lowercased and trimmed. Chinese is split by country: "zh" with CN gives
        // "cn", and "zh" with any other country gives "tw". These codes are what CameraParamModel
        // matches against its Language entries.
        String language = java.util.Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) return "";
        language = language.toLowerCase().trim();
        if (TextUtils.equals("zh", language)) {
            if ("cn".equalsIgnoreCase(java.util.Locale.getDefault().getCountry()))
                language = "cn";
            else
                language = "tw";
        }
        return language.toLowerCase();
    }

    /***
     * 时间戳转字符串yyyy-MM-dd
     * @param numtime 秒
     * @return
     */
    public static String toStrDate(long numtime) {
        String strDate = "2017-7-13";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Seconds are multiplied into milliseconds, and DateFormat accepts the Number as epoch
            // milliseconds.
            strDate = formatter.format(numtime * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    public static String inputStreamToString(InputStream inputStream) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
            char[] data = new char[1024];
            int len = -1;
            StringBuilder sb = new StringBuilder();
            // Reads in 1024-char chunks until read returns -1. Closing the reader also closes the
            // stream. Any failure returns "".
            while ((len = reader.read(data)) > 0)
                sb.append(new String(data, 0, len));
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return "";
    }

    public static String formatTime(int time) {
        int h = 0;
        int m = 0;
        int s = 0;//second
        // Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives h=1,
        // leaving 125, so m=2 and s=5, which prints "01:02:05". The value 125 prints "00:02:05".
        if (time >= 3600) {
            h = time / 3600;
            if (time % 3600 != 0) {
                if (time % 3600 >= 60) {
                    m = time % 3600 / 60;
                    if (time % 3600 % 60 != 0) {
                        s = time % 3600 % 60;
                    }
                } else {
                    s = time % 3600;
                }
            }
        } else {
            m = time / 60;
            if (time % 60 != 0) {
                s = time % 60;
            }
        }
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    public static String subStr(String str, String left, String right) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = null;
        try {
            // Takes the text between the first left and the next right after it. For example,
            // "a[b]c" with "[" and "]" gives "b". If right isn't found, substring throws and
            // "error" is returned.
            result = str.substring(str.indexOf(left) + left.length(), str.indexOf(right, str.indexOf(left) + left.length()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result == null ? "error" : result;
    }

    public static int strToInt(String s) {
        return strToInt(s, 0);
    }

    /**
     * Any parse failure, including null input, returns defV.
     */
    public static int strToInt(String s, int defV) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defV;
    }

    public static String strToUtf8Str(String str) {
        String result = "";
        try {
            // Applies URL form encoding, so spaces become "+". Null input throws inside the try
            // and returns "".
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String getAPPVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = "";
        try {
            // Returns versionName, or "" if the package isn't found.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String formatDateForHMS(long time) {
        try {
            // Turns seconds into a "yyyy/MM/dd" date. Any failure returns "".
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    public static String replaceMOV(String videoName) {
        // Names ending in "mov", in any case, are lowercased whole and every ".mov" is replaced,
        // so "Clip.MOV" becomes "clip.mp4".
        if (videoName.toLowerCase().endsWith("mov")) {
            videoName = videoName.toLowerCase().replace(".mov", ".mp4");
        }

        return videoName;
    }

}
