package org.prirelio.sjcam.x.network

object EndPoints {
    // Each address reads one system property and defaults to the real one; runs and tests set
    // them to this machine, where the stand-ins in stubs/standin answer.
    val CAMERA_IP: String = System.getProperty("camera.ip", "192.168.1.254")
    val INTERNET_PROBE_URL: String = System.getProperty("internet.probe", "https://www.baidu.com")
    const val BASE_DOWNLOAD_URL="http://p.support-site.example/"
    const val FIRMWARE_VERSION_URL="api/Firmware/GetFirmware"
    const val HANDLER_FIRMWARE_VERSION_URL="/api/firmware/download"
    var firmwareDownloadUrl="/firmware/FW98568A.bin"
    var handlerFirmwareDownloadUrl="/firmware/FW98565A.bin"

    val BASE_VERSION_URL: String = System.getProperty("firmware.server", "https://api.app-backend.example")
    //东南亚
    const val BASE_VERSION_URL_SEA="https://sapi.app-backend.example"
    //测试
    const val BASE_VERSION_URL_TEST="https://testapi.app-backend.example"
}
