package org.prirelio.sjcam.x.utils;

import org.prirelio.sjcam.x.App;

public class LogUtil {

    private static final boolean IS_DEBUG = false;

    /**
     * 存放日志文件的路径
     */
    public static String logFile() {
        return "log.txt";
    }

    /**
     * 存放日志父路径
     */
    public static String logParent() {
        // Needs App.getInstance() to be initialised, or this throws.
        return App.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * Output is disabled; only the message length is read.
     *
     * @param tag
     * @param msg
     */
    public static void show(String tag, String msg) {
        // A null msg throws NullPointerException here, while d, e, i and w accept null.
        msg.length();
    }

    // Logging is disabled in this build; the methods below do nothing.

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }


}
