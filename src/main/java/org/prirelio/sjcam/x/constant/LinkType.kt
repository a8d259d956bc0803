/*
 * Kinds of link handled: firmware upgrade or camera connection.
 */
package org.prirelio.sjcam.x.constant

//url连接类型
enum class LinkType {
    /**
     * 固件升级链接
     */
    UPGRADE_FIRMWARE,

    CONNECT_CAMERA,
}
