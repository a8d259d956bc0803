package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for libVLC's library instance (libvlc-android's native engine cannot run on the JVM):
 * the instance its media and players are made from. Its options set the native engine's logging,
 * which this stand-in does not have.
 */
public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
