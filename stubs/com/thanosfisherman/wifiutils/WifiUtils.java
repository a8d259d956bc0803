package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

/**
 * Stand-in for the WifiUtils library (no registry serves it). Joins the given Wi-Fi with the given
 * password through the platform WifiManager (the API of Android 9 and below, where its caller uses
 * it) and reports success, or the error, to the listener on the main thread within the timeout.
 */
@SuppressWarnings("deprecation")
public final class WifiUtils {
    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    private long timeoutMillis = 30000;
    private ConnectionSuccessListener listener;
    private boolean finished;

    private final Runnable timeout = () -> finish(ConnectionErrorCode.TIMEOUT_OCCURRED);

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                    finish(ConnectionErrorCode.AUTHENTICATION_ERROR_OCCURRED);
                }
            } else {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected() && isConnectedToTarget()) {
                    finish(null);
                }
            }
        }
    };

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public WifiUtils setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike the library, this stub does not scan for the network before joining it, so an absent
     * network ends in a timeout rather than a not-found error.
     */
    public void start() {
        if (isConnectedToTarget()) {
            finish(null);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quoted(password);
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            finish(ConnectionErrorCode.COULD_NOT_CONNECT);
            return;
        }
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        handler.postDelayed(timeout, timeoutMillis);
        wifiManager.reconnect();
    }

    private boolean isConnectedToTarget() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED
                && quoted(ssid).equals(info.getSSID());
    }

    private void finish(ConnectionErrorCode errorCode) {
        if (finished) return;
        finished = true;
        handler.removeCallbacks(timeout);
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered: the attempt ended before it started listening
        }
        if (listener == null) return;
        if (errorCode == null) {
            listener.success();
        } else {
            listener.failed(errorCode);
        }
    }

    private static String quoted(String value) {
        return "\"" + value + "\"";
    }
}
