package tv.danmaku.ijk.nativeCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for the native helper library behind JavaNativeCallBack (libijkplayersg, native code
 * the JVM cannot load): a Robolectric shadow, registered for every run in robolectric.properties.
 * It answers from the ijk player stand-in (stubs/tv/danmaku/ijk/media/player): whether the last
 * prepared file can be decoded as configured (-3 when not), and the connection state of a stream.
 */
@Implements(JavaNativeCallBack.class)
public class ShadowJavaNativeCallBack {
    /** Skips loading the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int getNsupport() {
        return IjkMediaPlayer.support();
    }

    @Implementation
    protected int getConnect(String str) {
        return IjkMediaPlayer.connectState(str);
    }
}
