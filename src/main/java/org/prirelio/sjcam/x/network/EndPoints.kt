package org.prirelio.sjcam.x.network

object EndPoints {
    const val BASE_DOWNLOAD_URL="http://p.support-site.example/"
    const val FIRMWARE_VERSION_URL="api/Firmware/GetFirmware"
    const val HANDLER_FIRMWARE_VERSION_URL="/api/firmware/download"
    var firmwareDownloadUrl="/firmware/FW98568A.bin"
    var handlerFirmwareDownloadUrl="/firmware/FW98565A.bin"

    const val BASE_VERSION_URL="https://api.app-backend.example"
    //东南亚
    const val BASE_VERSION_URL_SEA="https://sapi.app-backend.example"
    //测试
    const val BASE_VERSION_URL_TEST="https://testapi.app-backend.example"
}
