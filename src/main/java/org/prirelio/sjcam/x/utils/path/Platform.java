/*
 * Each version check returns true unconditionally, whatever device runs the code.
 */
package org.prirelio.sjcam.x.utils.path;

public class Platform {

    public static boolean hasICS() {
        return true;
    }

    public static boolean hasKitKat() {
        return true;
    }
}
