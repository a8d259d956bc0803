package com.thanosfisherman.wifiutils.wifiConnect;

/** Stand-in for the WifiUtils library (no registry serves it): the outcome of a connection attempt. */
public interface ConnectionSuccessListener {
    void success();

    void failed(ConnectionErrorCode errorCode);
}
