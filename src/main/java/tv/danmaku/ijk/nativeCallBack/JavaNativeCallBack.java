/*
 * Loads native library ijkplayersg at class initialization, printing any link error, and declares
 * two native int-returning methods.
 */
package tv.danmaku.ijk.nativeCallBack;

public class JavaNativeCallBack {
    static {
            try {
            System.loadLibrary("ijkplayersg");
            } catch (UnsatisfiedLinkError e)
            {
                e.printStackTrace();
            }
    }
    public native int getNsupport();

    public native  int getConnect(String str);
}
