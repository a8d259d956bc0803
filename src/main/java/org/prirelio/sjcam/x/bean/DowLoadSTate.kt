package org.prirelio.sjcam.x.bean

/**
 * 这个类用于描述 UI状态
 */
class DowLoadSTate {

    /**
     * -1 means no state has been reported yet.
     */
    var code = -1
    var fileBean: FileBean?=null

    companion object{

         val END = 1  //结束   可能存在错误 或者是成功

         val DOELOADING = 2  //下载


         val ERROR = 3

    }

}
