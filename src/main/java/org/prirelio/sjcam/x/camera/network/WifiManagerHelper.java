/*
 * Connects the phone to a camera's Wi-Fi access point and binds the app process to that network,
 * so that app traffic goes to the camera instead of the default route. connectWifi picks a path by
 * API level. Below Android 10 it hands the join to WifiUtils and records a Wi-Fi network when that
 * succeeds. On Android 10 and later it may first register a network suggestion, then issues a
 * NetworkRequest with a WifiNetworkSpecifier; the NetworkCallback binds the process and posts a
 * ConnectResultRunnable to the caller's handler. Flags, stored networks, tracked callbacks and the
 * timeout handler are shared by several public methods and system callbacks, and the teardown
 * methods reset them.
 */
package org.prirelio.sjcam.x.camera.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.prirelio.sjcam.x.App;
import org.prirelio.sjcam.x.bean.event.CameraWifiConnectEvent;
import org.prirelio.sjcam.x.camera.CameraConnectStatus;
import org.prirelio.sjcam.x.constant.CameraConstants;
import org.prirelio.sjcam.x.ext.DevicesToolsKt;
import org.prirelio.sjcam.x.log.AppLog;
import org.prirelio.sjcam.x.utils.EventBusUtils;
import org.prirelio.sjcam.x.utils.ThreadUtils;

/**
 * WiFi 连接管理工具类，用于连接指定的WiFi热点并维护连接状态。
 * 支持Android低版本和高版本（API 29+）的不同连接流程。
 */

public class WifiManagerHelper {

    private static final String TAG = "WifiManagerHelper";
    /**
     * Used twice: as the WifiUtils timeout on old releases, and as the delay of the hand-made
     * timeout for devices that are not in the system-timeout group.
     */
    private static final int DEFAULT_TIMEOUT = 40000; // 连接超时时间（毫秒）
    /**
     * Handed to requestNetwork as its timeout for the device group whose timeout the system
     * handles; the system then calls onUnavailable when it expires.
     */
    private static final int TIMEOUT_OPPO_XIAOMI = 30000; // 特定设备的系统连接超时时间（毫秒）
    /**
     * Replaces the 30000 ms value when isShowWlanFailTip is true, because those devices also delay
     * the success result by 1000 ms.
     */
    private static final int TIMEOUT_OPPO_XIAOMI_EXTEND = 45000; // 需要显示WLAN失败提示时的延长超时时间（毫秒）
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile WifiManagerHelper helper;
    /**
     * Main-looper handler that holds only the hand-made connection timeout, so
     * removeCallbacksAndMessages(null) on it cancels that timeout and nothing else.
     */
    private final Handler mConnectTimeOutHandler = new Handler(Looper.getMainLooper());
    /**
     * These initializers run inside the private constructor, so App must already have an instance
     * before the first getInstance call; any exception here is wrapped by getInstance.
     */
    private final Context appContext = App.getInstance().getApplicationContext();
    private final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    private final ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * One listener for every connection result; bindProcessToWifi can swap it for its own adapter
     * during a retry.
     */
    private ConnectionCallBack callBack; // 连接结果回调接口
    /**
     * Network from the scan-code path, stored by ConnectResultRunnable or by the old-release
     * success handler; bindProcessToWifi prefers it over scanning all networks.
     */
    private Network wifiNetwork;
    /**
     * Points at the most recent callback made by setCurrentConnectWifiNetWork; forceDisconnect,
     * hasActiveNetworkConnection and getConnectionStatus read it.
     */
    private WeakReference<ConnectivityManager.NetworkCallback> networkCallbackRef; // 使用弱引用避免内存泄漏
    /**
     * Set only by the manual path of bindProcessToWifi after a successful bind; lets later calls
     * report success without binding again.
     */
    private boolean isBindToWifi = false; //是否绑定到WiFi网络
    /**
     * Wi-Fi network found by scanning in the manual path of bindProcessToWifi;
     * unBindProcessNetwork and forceDisconnect clear it.
     */
    private Network currentConnectWifiNetWork;

    // 用于追踪所有活跃的NetworkCallback
    private final List<ConnectivityManager.NetworkCallback> activeCallbacks = new CopyOnWriteArrayList<>();

    // 用于追踪请求状态，防止重复请求
    private boolean isRequesting = false;

    /**
     * Private so that getInstance is the only way to build the helper.
     */
    private WifiManagerHelper() {
    }

    /**
     * 获取单例实例
     *
     * @return WifiManagerHelper实例
     */
    public static WifiManagerHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each building one.
        if (helper == null) {
            synchronized (WifiManagerHelper.class) {
                if (helper == null) {
                    try {
                        helper = new WifiManagerHelper();
                    } catch (Exception e) {
                        AppLog.e(TAG, "创建单例失败: " + e.getMessage());
                        // Rethrown unchecked, so callers of getInstance never get a null helper
                        // back.
                        throw new RuntimeException("初始化WifiManagerHelper失败", e);
                    }
                }
            }
        }
        return helper;
    }

    /**
     * 设置WiFi连接回调
     *
     * @param callBack 连接结果回调
     */
    public void setConnectCallBack(ConnectionCallBack callBack) {
        // The field is read when a result arrives, not when the request starts, so a listener set
        // after connectWifi still gets results delivered later.
        this.callBack = callBack;
    }

    /**
     * 连接指定的WiFi热点
     *
     * @param ssid     WiFi名称
     * @param password WiFi密码
     */
    public void connectWifi(String ssid, String password, String bssid, Handler handler) {
        //防止重复请求
        if (isRequesting) {
            // A new request supersedes the old one: its callbacks are unregistered, Wi-Fi is
            // disconnected and the process binding is dropped before continuing.
            AppLog.e(TAG, "已有正在进行的WiFi连接请求，先取消旧请求");
            cancelAllActiveRequests();
        }
        // Cleared again by onAvailable, onUnavailable, onLost, the hand-made timeout, a rejected
        // suggestion and the cancel methods.
        isRequesting = true;
        //直接关闭当前wifi
        if (wifiManager != null) {
            // Drops the current access point first, so the phone is not still attached to another
            // network while it joins the camera.
            wifiManager.disconnect();
        }

        // Android 10 is the first release with WifiNetworkSpecifier and network suggestions, which
        // the branch below relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上版本
            AppLog.e(TAG, "WiFi连接参数: ssid=" + ssid + " password=****** bssid=" + bssid);

            //要重新连接取消原来的
            if (CameraConstants.INSTANCE.isChangeCamera()) {
                // When the camera is being changed, forceDisconnect clears the bindings and both
                // stored networks before the new request starts.
                forceDisconnect();
            }
            // 清理之前可能存在的回调
            cleanupNetworkCallback(true);
            // Devices matching these checks skip the suggestion step and go straight to the
            // specifier request; all other devices register a suggestion first.
            if (DevicesToolsKt.isViVoDevice() || DevicesToolsKt.isHarmonyOsDevice() || DevicesToolsKt.isRedMiDevice()) {
                setCurrentConnectWifiNetWork(ssid, password, bssid, handler);
            } else {
                handleWifiNetworkSuggestion(ssid, password, bssid, handler);
            }
        } else {
            // Android 9及以下版本
            ThreadUtils.runOnUiThread(() -> {
                AppLog.e(TAG, "Android低版本WiFi连接");
                // Runs on the UI thread; WifiUtils does the join and reports through the listener
                // below.
                WifiUtils.withContext(appContext)
                        .connectWith(ssid, password)
                        .setTimeout(DEFAULT_TIMEOUT)
                        .onConnectionResult(new ConnectionSuccessListener() {
                            @Override
                            public void success() {
                                // The loop keeps overwriting wifiNetwork, so if several Wi-Fi
                                // networks exist the last one in getAllNetworks order is kept.
                                Network[] allNetworks = connectivityManager.getAllNetworks();
                                for (Network network : allNetworks) {
                                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                                        wifiNetwork = network;
                                    }
                                }
                                // requireNonNullElse turns a null bssid into an empty string
                                // before it reaches the listener.
                                callBack.onConnectSuccess(ssid, password, Objects.requireNonNullElse(bssid, ""));
                            }

                            @Override
                            public void failed(ConnectionErrorCode errorCode) {
                                callBack.onConnectFail();
                                // Sticky post, so subscribers that register later still receive
                                // the failure event.
                                EventBusUtils.INSTANCE.postSticky(new CameraWifiConnectEvent(false));

                            }
                        })
                        .start();
            });
        }
    }

    /**
     * 绑定进程到WiFi网络，使应用可以通过WiFi访问设备
     */
    public void bindProcessToWifi(BindWifiCallBack callBack) {
        // Takes one of two paths: bind the stored scan-code network if there is one, otherwise
        // scan all networks for a Wi-Fi transport and bind that.
        try {
            // After a camera connection error the stored scan-code network is dropped, so the
            // manual scan below runs instead.
            if (CameraConstants.INSTANCE.getConnectCameraError()) {
                //取消二维码扫描的network
                clearCodeNetWork();
            }
            if (wifiNetwork != null) {
                AppLog.e(TAG, "扫码连接-绑定WiFi网络: " + wifiNetwork);
                // 尚未绑定到该网络时才绑定
                Network boundNetwork = connectivityManager.getBoundNetworkForProcess();
                // Binds only when the process is unbound or bound elsewhere; success is reported
                // in either case.
                if (boundNetwork == null || !boundNetwork.equals(wifiNetwork)) {
                    connectivityManager.bindProcessToNetwork(wifiNetwork);
                }
                if (callBack != null)
                    callBack.onBindSuccess();
            } else {
                // Default network, used only in the diagnostic log below.
                Network activeNetwork = connectivityManager.getActiveNetwork();
                Network[] allNetworks = connectivityManager.getAllNetworks();
                for (Network network : allNetworks) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        AppLog.e(TAG, "手动连接-网络能力: " + networkCapabilities + " Network: " + network);
                        // The first network with a Wi-Fi transport wins; for example, with
                        // [cellular, wifiA, wifiB] it picks wifiA and stops.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            AppLog.e(TAG, "WiFi特征: " +
                                    "noInternet=" + !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) +
                                    " notDefault=" + !network.equals(activeNetwork) +
                                    " privateNetwork=" + (Build.VERSION.SDK_INT >= 30 &&
                                    !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)));

                            currentConnectWifiNetWork = network;
                            break;
                        }
                    }
                }
                if (currentConnectWifiNetWork != null) {
                    AppLog.e(TAG, "手动连接-绑定WiFi网络: " + currentConnectWifiNetWork);
                    // When isBindToWifi is already set, success is reported without binding again.
                    if (!isBindToWifi) {
                        boolean bind = connectivityManager.bindProcessToNetwork(currentConnectWifiNetWork);
                        if (bind) {
                            isBindToWifi = true;
                            if (callBack != null)
                                callBack.onBindSuccess();
                        } else {
                            // On a failed bind it unbinds, then reconnects to the SSID that
                            // WifiManager currently reports.
                            AppLog.e(TAG, "手动连接-绑定WiFi失败，尝试重新连接");
                            // 如果绑定失败，尝试重新连接
                            unBindAllNetWork();
                            // getSSID returns the name wrapped in double quotes, so they are
                            // stripped: a value of "CAM" in quotes becomes CAM.
                            connectWifi(wifiManager.getConnectionInfo().getSSID().replace("\"", ""), "12345678", null, new Handler(Looper.getMainLooper()));
                            // Replaces the shared connection listener with an adapter that turns
                            // the reconnect result into onBindSuccess or onBindFail for this
                            // caller.
                            setConnectCallBack(new ConnectionCallBack() {
                                @Override
                                public void onConnectSuccess(String ssid, String password, String bssid) {
                                    if (callBack != null)
                                        callBack.onBindSuccess();
                                }

                                @Override
                                public void onConnectFail() {
                                    if (callBack != null)
                                        callBack.onBindFail();
                                }
                            });
                        }
                    } else if (callBack != null) {
                        callBack.onBindSuccess();
                    }
                } else {
                    AppLog.e(TAG, "未找到可绑定的WiFi网络");
                    if (callBack != null)
                        callBack.onBindFail();
                }
            }
        } catch (Exception e) {
            // Any exception on either path is reported as onBindFail.
            AppLog.e(TAG, "绑定WiFi失败: " + e.getMessage());
            if (callBack != null)
                callBack.onBindFail();
        }
    }

    /**
     * 处理Android 10及以上的WiFi网络建议连接流程
     */
    private void handleWifiNetworkSuggestion(String ssid, String password, String bssid, Handler handler) {
        // 创建网络建议
        WifiNetworkSuggestion wifiNetworkSuggestion = new WifiNetworkSuggestion.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .setIsAppInteractionRequired(true)
                .build();

        // 添加网络建议
        List<WifiNetworkSuggestion> networkSuggestions = new ArrayList<>();
        // The suggestion requires app interaction, so the system waits for the app before it uses
        // the suggested network.
        networkSuggestions.add(wifiNetworkSuggestion);

        // 先移除旧的建议，避免重复
        removeOldNetworkSuggestions(ssid);

        // Old suggestions for this SSID were removed just before, so ERROR_ADD_DUPLICATE should
        // come up rarely.
        int status = wifiManager.addNetworkSuggestions(networkSuggestions);
        AppLog.e(TAG, "添加网络建议状态: " + status);

        // Success and duplicate both go on to the network request; any other status clears
        // isRequesting and reports a failure at once.
        if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            // 创建网络请求
            setCurrentConnectWifiNetWork(ssid, password, bssid, handler);
        } else if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
            // 如果已经添加过，直接连接
            AppLog.e(TAG, "网络建议已存在，直接连接");
            setCurrentConnectWifiNetWork(ssid, password, bssid, handler);
        } else {
            isRequesting = false; // 重置状态
            if (callBack != null) {
                callBack.onConnectFail();
            }
        }
    }

    /**
     * 移除旧的网络建议
     */
    private void removeOldNetworkSuggestions(String ssid) {
        try {
            // getNetworkSuggestions exists only from API 30, so on Android 10 old suggestions are
            // never removed; any error is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<WifiNetworkSuggestion> oldSuggestions = wifiManager.getNetworkSuggestions();
                List<WifiNetworkSuggestion> toRemove = new ArrayList<>();

                for (WifiNetworkSuggestion suggestion : oldSuggestions) {
                    // Exact, case-sensitive match of the plain SSID against each stored
                    // suggestion.
                    if (ssid.equals(suggestion.getSsid())) {
                        toRemove.add(suggestion);
                    }
                }

                if (!toRemove.isEmpty()) {
                    wifiManager.removeNetworkSuggestions(toRemove);
                    AppLog.e(TAG, "移除旧的网络建议: " + ssid);
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "移除网络建议失败: " + e.getMessage());
        }
    }

    /**
     * 设置当前要连接的WiFi网络并发起连接请求
     */
    private void setCurrentConnectWifiNetWork(String ssid, String password, String bssid, Handler handler) {
        // 创建网络请求时添加更多过滤条件
        WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder();

        // 如果有BSSID，也添加到过滤条件中
        if (bssid != null && !bssid.isEmpty()) {
            // A badly formed BSSID is logged and skipped, so the request then matches on SSID and
            // passphrase only.
            try {
                specifierBuilder.setBssid(MacAddress.fromString(bssid));
            } catch (IllegalArgumentException e) {
                AppLog.e(TAG, "BSSID格式错误，忽略设置: " + bssid);
            }
        }

        WifiNetworkSpecifier specifier = specifierBuilder
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .build();

        // INTERNET is removed so that an access point without internet access, as a camera usually
        // is, can still match; NOT_RESTRICTED and TRUSTED are required.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();

        // 创建NetworkCallback并使用弱引用
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Cleared before binding, so a failure inside the try still leaves the helper
                // ready for a new request.
                isRequesting = false; // 重置状态
                try {
                    // 尚未绑定到该网络时才绑定
                    Network boundNetwork = connectivityManager.getBoundNetworkForProcess();
                    // equals(null) is false, so an unbound process is always bound here.
                    if (!network.equals(boundNetwork)) {
                        connectivityManager.bindProcessToNetwork(network);
                    }
                    // The forceDisconnect guard is cleared here, and also when forceDisconnect
                    // finishes.
                    isForceDisconnect = false;
                    AppLog.e(TAG, "WiFi可用: " + network);
                    // 取消连接超时处理
                    mConnectTimeOutHandler.removeCallbacksAndMessages(null);
                    // 需要显示WLAN失败提示的设备延迟1秒回调结果
                    if (DevicesToolsKt.isShowWlanFailTip()) {
                        // The runnable copies the listener held in the field at this moment and
                        // this callback; delayed 1000 ms on devices that show the WLAN failure
                        // tip, otherwise posted at once.
                        handler.postDelayed(new ConnectResultRunnable(ssid, password, network, wifiManager, this, callBack), 1000);
                    } else {
                        handler.post(new ConnectResultRunnable(ssid, password, network, wifiManager, this, callBack));
                    }
                } catch (Exception e) {
                    // Any exception while binding or posting is reported to the listener as a
                    // connect failure.
                    AppLog.e(TAG, "onAvailable异常: " + e.getMessage());
                    if (callBack != null) {
                        callBack.onConnectFail();
                    }
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                // Called when the system timeout expires or the request is declined; the callback
                // is unregistered and untracked before the failure is reported.
                isRequesting = false; // 重置状态
                AppLog.e(TAG, "WiFi不可用或用户取消");

                // 使用try-catch确保安全的回调注销
                try {
                    connectivityManager.unregisterNetworkCallback(this);
                    activeCallbacks.remove(this);
                } catch (Exception e) {
                    AppLog.e(TAG, "onUnavailable注销回调失败: " + e.getMessage());
                }

                if (callBack != null) {
                    callBack.onConnectFail();
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // No failure is reported here; the process is unbound and this callback is
                // dropped.
                isRequesting = false; // 重置状态
                AppLog.e(TAG, "WiFi连接丢失: " + network);
                try {
                    connectivityManager.bindProcessToNetwork(null);
                    connectivityManager.unregisterNetworkCallback(this);
                    activeCallbacks.remove(this);
                    // false leaves other tracked callbacks registered but clears the weak
                    // reference and any pending timeout.
                    cleanupNetworkCallback(false);
                } catch (Exception e) {
                    AppLog.e(TAG, "onLost注销回调失败: " + e.getMessage());
                }
            }
        };

        // 保存弱引用用于管理回调
        networkCallbackRef = new WeakReference<>(networkCallback);
        // Tracked so that cleanupNetworkCallback(true) can unregister it later, and so that it
        // stays strongly referenced while tracked.
        activeCallbacks.add(networkCallback);

        // 根据不同设备设置不同的连接超时和回调处理
        if (DevicesToolsKt.isOppoDevice() || DevicesToolsKt.isXiaomiDevice() || DevicesToolsKt.isGoogleDevice() || DevicesToolsKt.isHuaWeiDevice()) {
            // OPPO/小米/谷歌/华为设备由系统处理超时
            int timeout = DevicesToolsKt.isShowWlanFailTip() ? TIMEOUT_OPPO_XIAOMI_EXTEND : TIMEOUT_OPPO_XIAOMI;
            // The four-argument requestNetwork takes a timeout in milliseconds: 45000 with the
            // WLAN tip, otherwise 30000.
            connectivityManager.requestNetwork(networkRequest, networkCallback, handler, timeout);
        } else {
            // 其他设备自行处理超时
            connectivityManager.requestNetwork(networkRequest, networkCallback, handler);

            // 设置超时处理
            mConnectTimeOutHandler.postDelayed(() -> {
                isRequesting = false; // 重置状态
                AppLog.e(TAG, "WiFi连接超时");
                // 注销回调
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    activeCallbacks.remove(networkCallback);
                } catch (Exception e) {
                    AppLog.e(TAG, "超时注销回调失败: " + e.getMessage());
                }
                if (callBack != null) {
                    callBack.onConnectFail();
                }
            }, DEFAULT_TIMEOUT);
        }
    }

    /**
     * 检测手机数据是否开启
     *
     * @return 如果手机数据开启返回true, 否则返回false
     */
    public boolean isMobileDataEnabled() {
        // Returns true only when the current default network uses a cellular transport; with Wi-Fi
        // as the default it returns false even if mobile data is switched on.
        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true;
        }
        return false;
    }

    // 清除扫码连接的WiFi网络缓存
    public void clearCodeNetWork() {
        if (wifiNetwork != null) {
            // Clears only the scan-code network; the manual network and the binding are left as
            // they are.
            wifiNetwork = null;
        }
        AppLog.e(TAG, "清除扫码WiFi缓存，用户切换为手动连接");
    }

    /**
     * 解绑进程网络，恢复使用默认网络
     */
    public void unBindAllNetWork() {
        // Resets the manual bind flag together with the process binding, so the next manual
        // bindProcessToWifi call binds again.
        isBindToWifi = false;
        if (connectivityManager != null) {
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    /**
     * 解绑进程网络，恢复使用默认网络
     */
    public void unBindProcessNetwork() {
        // 获取当前进程绑定的网络
        Network boundNetwork = connectivityManager.getBoundNetworkForProcess();
        // Decides whether the current binding is stale by comparing it with the manual network
        // first and the scan-code network second.
        AppLog.e(TAG, "当前绑定网络: " + boundNetwork + "========wifiNetwork========" + wifiNetwork + "=====currentConnectWifiNetWork======" + currentConnectWifiNetWork);
        // 检查绑定的网络是否是我们的WiFi网络
        if (boundNetwork != null) {
            // else-if means the scan-code check runs only when the manual network is unset or
            // matches the bound network; with manual network A bound to B, it unbinds and skips
            // the scan-code check.
            if (currentConnectWifiNetWork != null && !boundNetwork.equals(currentConnectWifiNetWork)) {
                // 如果绑定的网络不是当前连接的wifi网络，则解绑
                AppLog.e(TAG, "手动连接网络不一致，解绑");
                connectivityManager.bindProcessToNetwork(null);
            } else if (wifiNetwork != null && !boundNetwork.equals(wifiNetwork)) {
                AppLog.e(TAG, "扫码连接网络不一致，解绑");
                connectivityManager.bindProcessToNetwork(null);
                //清除网络
                clearCodeNetWork();
            }
            // In the network-disconnected state the process is unbound even if the bound network
            // matches a stored one.
            if (CameraConstants.INSTANCE.getMCurrentConnectStatus() == CameraConnectStatus.CONNECT_NET_DISCONNECT) {
                AppLog.e(TAG, "断网重连，解绑当前网络");
                connectivityManager.bindProcessToNetwork(null);
            }
        } else {
            //清除网络
            clearCodeNetWork();
        }
        // The manual flag and network are always reset here, while a matching scan-code network is
        // kept for the next bindProcessToWifi.
        isBindToWifi = false;
        currentConnectWifiNetWork = null;
    }

    /**
     * 清理网络回调资源，避免内存泄漏
     */
    private void cleanupNetworkCallback(boolean cleanAll) {
        // 清理弱引用
        if (networkCallbackRef != null) {
            // Clears the reference so hasActiveNetworkConnection and getConnectionStatus stop
            // reporting this callback.
            networkCallbackRef.clear();
            networkCallbackRef = null;
        }

        // 清理所有活跃的回调
        if (cleanAll && !activeCallbacks.isEmpty()) {
            // CopyOnWriteArrayList iterates over a snapshot, so callbacks that remove themselves
            // from the list during this loop do not break it.
            for (ConnectivityManager.NetworkCallback callback : activeCallbacks) {
                if (callback != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(callback);
                        AppLog.e(TAG, "清理活跃回调: " + callback);
                    } catch (Exception e) {
                        AppLog.e(TAG, "清理回调失败: " + e.getMessage());
                    }
                }
            }
            activeCallbacks.clear();
        }

        // Runs even when cleanAll is false, so every cleanup also cancels the hand-made timeout.
        mConnectTimeOutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 取消所有正在进行的网络请求
     */
    public void cancelAllActiveRequests() {
        // Unlike cancelConnectionSafely, this also disconnects Wi-Fi and drops the process
        // binding.
        isRequesting = false;
        cleanupNetworkCallback(true);

        // 取消WiFi连接
        if (wifiManager != null) {
            wifiManager.disconnect();
        }

        // 重置网络绑定
        if (connectivityManager != null) {
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    /**
     * 取消之前发起的WiFi连接请求，避免内存泄漏
     * 这个方法不会断开WiFi连接，只是清理回调
     */
    public void cancelConnectionSafely(boolean cleanAll) {
        // Only callbacks, the pending timeout and the request flag are cleared; the binding and
        // the Wi-Fi link stay in place.
        AppLog.e(TAG, "安全取消连接，保留WiFi连接");
        cleanupNetworkCallback(cleanAll);
        isRequesting = false;
    }

    /**
     * Guards forceDisconnect against being entered again while it runs; it is cleared at the end
     * of the method and in onAvailable.
     */
    private boolean isForceDisconnect = false;   // 是否正在强制断开

    /**
     * 完全断开WiFi连接，确保取消所有连接行为
     * 注意：这会真正断开WiFi网络连接
     */
    public void forceDisconnect() {
        // 状态拦截，防止重复请求
        if (isForceDisconnect) {
            AppLog.e(TAG, "已在断开流程中，拦截重复请求");
            return;
        }

        // Set before any teardown, so a call arriving during the steps below returns early.
        isForceDisconnect = true;

        AppLog.e(TAG, "强制断开WiFi连接");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 对于Android 10及以上版本，取消网络请求
            if (networkCallbackRef != null) {
                // Only the most recent callback is unregistered directly, but the whole tracked
                // list is then cleared.
                ConnectivityManager.NetworkCallback callback = networkCallbackRef.get();
                if (callback != null && connectivityManager != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(callback);
                        activeCallbacks.clear();
                        AppLog.e(TAG, "强制断开-注销回调成功");
                    } catch (Exception e) {
                        AppLog.e(TAG, "强制断开-注销回调失败: " + e.getMessage());
                    }
                }
            }
        }
        // 重置所有状态
        isRequesting = false;
        // Both stored networks and the bind flag are reset, so the next bindProcessToWifi starts
        // with a fresh scan.
        isBindToWifi = false;
        wifiNetwork = null;
        currentConnectWifiNetWork = null;

        // 断开WiFi连接
        if (wifiManager != null) {
            wifiManager.disconnect();
        }

        // 重置网络绑定
        if (connectivityManager != null) {
            connectivityManager.bindProcessToNetwork(null);
        }
        // The guard lasts only for this synchronous body, so it blocks calls made while the
        // teardown is running.
        isForceDisconnect = false;
    }

    /**
     * 释放所有资源，避免内存泄漏
     */
    public void release() {
        // Unregisters every tracked callback through cancelConnectionSafely(true), then drops the
        // listener and the references.
        AppLog.e(TAG, "释放所有WiFi管理资源");
        // Passing true unregisters every tracked callback before local references and the timeout
        // are dropped.
        cancelConnectionSafely(true);
        mConnectTimeOutHandler.removeCallbacksAndMessages(null);
        // Pending ConnectResultRunnables keep their own weak reference to the old listener, so
        // nulling it here does not stop them.
        callBack = null;
        networkCallbackRef = null;
        activeCallbacks.clear();
    }

    /**
     * 获取当前WiFi网络对象
     *
     * @return 当前WiFi网络
     */
    public Network getWifiNetwork() {
        return wifiNetwork;
    }

    /**
     * 检查是否有活跃的网络请求
     *
     * @return 是否有活跃的网络请求
     */
    public boolean hasActiveNetworkConnection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        // Always false below Android 10; otherwise true while the latest callback is still
        // referenced.
        return networkCallbackRef != null && networkCallbackRef.get() != null;
    }

    /**
     * 获取当前连接状态
     *
     * @return 连接状态描述
     */
    public String getConnectionStatus() {
        // CONNECTED needs a live callback and no request in flight; a live callback with
        // isRequesting set gives CONNECTING; no callback gives DISCONNECTED.
        if (hasActiveNetworkConnection() && !isRequesting) {
            return "CONNECTED";
        } else if (networkCallbackRef != null && networkCallbackRef.get() != null) {
            return "CONNECTING";
        } else {
            return "DISCONNECTED";
        }
    }

    /**
     * 获取当前网络回调的弱引用
     *
     * @return 当前网络回调的弱引用
     */
    public WeakReference<ConnectivityManager.NetworkCallback> getNetworkCallbackRef() {
        // Gives callers the same reference object the helper uses, so clearing it affects the
        // helper's status checks.
        return networkCallbackRef;
    }


    /**
     * WiFi连接结果回调接口
     */
    public interface ConnectionCallBack {
        /**
         * bssid is the one WifiManager reports after the join on Android 10 and later, and the one
         * passed in (empty if null) on older releases.
         */
        void onConnectSuccess(String ssid, String password, String bssid);

        void onConnectFail();
    }

    /**
     * WiFi网络绑定回调接口
     */
    public interface BindWifiCallBack {
        /**
         * Called by bindProcessToWifi on each path, including the reconnect retry.
         */
        void onBindSuccess();

        void onBindFail();
    }

    /**
     * 连接结果处理Runnable，用于在WiFi连接成功后执行相关逻辑
     */
    static class ConnectResultRunnable implements Runnable {
        /**
         * Delivers the success result on the caller's handler after onAvailable, holding the
         * listener and the callback only weakly.
         */
        private final String ssid;
        private final String password;
        private final Network network;
        private final WeakReference<ConnectionCallBack> connectionCallBackRef;
        private final WifiManager wifiManager;
        private final WeakReference<ConnectivityManager.NetworkCallback> networkCallbackRef;

        /**
         * Copies the listener at construction time, so replacing the helper's listener later does
         * not redirect this result.
         */
        ConnectResultRunnable(String ssid, String password, Network network, WifiManager wifiManager, ConnectivityManager.NetworkCallback callback, ConnectionCallBack callBack) {
            this.ssid = ssid;
            this.password = password;
            this.network = network;
            this.wifiManager = wifiManager;
            this.networkCallbackRef = new WeakReference<>(callback);
            this.connectionCallBackRef = new WeakReference<>(callBack);
        }

        @Override
        public void run() {
            // If the listener has already been collected, the result is dropped and wifiNetwork is
            // not updated.
            ConnectionCallBack callBack = connectionCallBackRef.get();
            if (callBack == null) {
                AppLog.e(TAG, "ConnectResultRunnable: 回调为空，跳过");
                return;
            }
            // Reads the BSSID at run time from WifiManager rather than using the one given to
            // connectWifi.
            String bssid = wifiManager != null ? wifiManager.getConnectionInfo().getBSSID() : "";
            // Storing the network in the singleton makes later bindProcessToWifi calls take the
            // scan-code path.
            WifiManagerHelper.getInstance().wifiNetwork = network;
            AppLog.e(TAG, "二维码扫描-开始连接成功");
            callBack.onConnectSuccess(ssid, password, bssid);
            // 清理回调引用
            networkCallbackRef.clear();
        }
    }
}
