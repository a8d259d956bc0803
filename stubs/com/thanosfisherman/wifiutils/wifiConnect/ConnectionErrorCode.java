package com.thanosfisherman.wifiutils.wifiConnect;

/** Stand-in for the WifiUtils library (no registry serves it): why a connection attempt failed. */
public enum ConnectionErrorCode {
    COULD_NOT_CONNECT,
    AUTHENTICATION_ERROR_OCCURRED,
    TIMEOUT_OCCURRED
}
