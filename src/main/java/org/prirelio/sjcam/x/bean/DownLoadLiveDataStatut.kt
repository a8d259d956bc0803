package org.prirelio.sjcam.x.bean

class DownLoadLiveDataStatut(
    var stateCode: Int = -1,
    val count:Int=0
) {

    /**
     * END is 2 here but 3 in FileDownloadBean, so don't mix the two.
     */
    companion object{
        //开始下载
        val START = 1
         //结束下载 ，有可能是下载完成 也可能 是 错误
        val END = 2
        //COPY 了一份bean
        val copy = 3
    }

}
