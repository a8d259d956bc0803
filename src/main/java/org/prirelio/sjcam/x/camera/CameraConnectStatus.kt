package org.prirelio.sjcam.x.camera

/**
 * Des: 相机连接状态
 */
enum class CameraConnectStatus {
    /**
     * 初始化
     */
    CONNECT_IDE,

    /**
     * 初始化：连接ble的时候发现已经连上了，或者连接wifi的时候发现已经连上了
     */
    CONNECT_BY_SCAN,

    /**
     * 正在连接ble
     */
    CONNECTING_BIE,

    /**
     * 正在连接ble失败：连接ble的时候去没有找到相机或者响应失败
     */
    CONNECTING_BLE_FAIL,

    /**
     * 连接ble成功:并且也已经连接到了wifi
     */
    CONNECTING_BLE_GET_WIFI_SUCCESS,

    /**
     * 连接ble成功:但是需要扫描wifi连接
     */
    CONNECTING_CODE_SCAN_WIFI,

    /**
     * 扫码获取wifi模块失败？
     */
    CONNECTING_CODE_SCAN_WIFI_FAIL,

    /**
     * 正在通过ble连接wifi
     */
    CONNECTING_BLE_CONNECT_WIFI,

    /**
     * 通过ble连接wifi失败
     */
    CONNECTING_BLE_CONNECT_WIFI_FAIL,

    /**
     * 连接Wifi成功
     */
    CONNECT_WIFI_SUCCESS,

    /**
     * 连接Wifi重试
     */
    CONNECT_WIFI_RETRY,

    /**
     * 连接成功
     */
    CONNECT_SUCCESS,

    /**
     * 连接失败
     */
    CONNECT_FAIL,

    /**
     * 手机连接的wifi发生变化
     */
    CONNECT_CHANGE,

    /**
     * wifi断开连接
     */
    CONNECT_NET_DISCONNECT,

    /**
     * socket需要重连
     */
    CONNECT_RECONNECT
}
