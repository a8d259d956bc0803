/*
 * Mutable, serializable download row pairing a FileBean with a state code, progress and selection
 * flags; equality and hash use only fileBean, so two beans for the same file match in sets and
 * maps whatever their progress or state.
 */
package org.prirelio.sjcam.x.bean

import java.io.Serializable
import java.util.Objects

class FileDownloadBean : Serializable {

    companion object {
        private const val serialVersionUID = 1L
        const val START = 1;

        //结束下载 ，有可能是下载完成 也可能 是 错误
        const val END = 3
        const val ERROR = 4
        const val PAUSE = 5
        const val DOWNLOADING = 6
        const val RESUME = 7
    }

    var fileBean: FileBean? = null
    /**
     * Starts at -1, which matches none of the companion constants until a state is set.
     */
    var stateCode = -1
    var progress: Int = 0
    var isSelectMode: Boolean = false
    var isSelect: Boolean = false
    var currentProgress: Int =0



    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        val that = other as FileDownloadBean
        return fileBean == that.fileBean
    }


    override fun hashCode(): Int {
        return Objects.hash(fileBean)
    }

    /**
     * Leaves out currentProgress, unlike the other fields.
     */
    override fun toString(): String {
        return "FileDownloadBean(fileBean=$fileBean, stateCode=$stateCode, progress=$progress, isSelectMode=$isSelectMode, isSelect=$isSelect)"
    }


}
