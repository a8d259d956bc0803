/*
 * Helpers for scaling, checking, sizing and releasing bitmaps. compressBitmap fits a bitmap inside
 * a width and height bound and keeps its aspect ratio. It then converts the result to the
 * requested config when that config differs.
 */
package org.prirelio.sjcam.x.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import kotlin.math.min

object BitmapUtils {
    /**
     * 压缩Bitmap的尺寸
     * @param source 原始Bitmap
     * @param maxWidth 最大宽度
     * @param maxHeight 最大高度
     * @param config 颜色配置（默认使用RGB_565以减少内存占用）
     * @return 压缩后的Bitmap
     */
    fun compressBitmap(
        source: Bitmap,
        maxWidth: Int,
        maxHeight: Int,
        config: Bitmap.Config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap.Config.RGB_565 // 使用RGB_565可减少50%内存
        } else {
            Bitmap.Config.RGB_565
        }
    ): Bitmap {
        // 如果图片尺寸已经小于限制，直接返回
        if (source.width <= maxWidth && source.height <= maxHeight) {
            // The same instance is returned, so the caller must not recycle the source while still
            // using this result.
            return source
        }

        // 计算缩放比例
        val widthRatio = maxWidth.toFloat() / source.width
        val heightRatio = maxHeight.toFloat() / source.height
        // Using the smaller ratio fits both bounds. For 4000x3000 with 1000x1000, the ratios are
        // 0.25 and 0.333, so 0.25 gives 1000x750.
        val ratio = min(widthRatio, heightRatio)

        // 计算采样率
        val sampleSize = calculateInSampleSize(source.width, source.height, maxWidth, maxHeight)

        // 构建解码配置
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
            inPreferredConfig = config // 设置颜色深度
            inMutable = true // 允许Bitmap可变
        }

        // 创建缩小后的Bitmap，原始Bitmap由调用方回收
        val scaledBitmap = Bitmap.createScaledBitmap(source, (source.width * ratio).toInt(), (source.height * ratio).toInt(),
            true)
        // If the copy succeeds, the intermediate scaled bitmap is recycled, unless it is the
        // source itself. If the copy returns null, the scaled bitmap is returned as is.
        val resizedBitmap = if (scaledBitmap.config == options.inPreferredConfig) {
            scaledBitmap
        } else {
            scaledBitmap.copy(options.inPreferredConfig, options.inMutable)
                ?.also { if (scaledBitmap !== source) scaledBitmap.recycle() } ?: scaledBitmap
        }

        return resizedBitmap
    }

    /**
     * 计算采样率
     * @param srcWidth 原始宽度
     * @param srcHeight 原始高度
     * @param maxWidth 最大宽度
     * @param maxHeight 最大高度
     * @return 采样率
     */
    fun calculateInSampleSize(
        srcWidth: Int,
        srcHeight: Int,
        maxWidth: Int,
        maxHeight: Int
    ): Int {
        // The result is always a power of two. For 4000x3000 with 1000x1000, the halves are
        // 2000x1500: 1 passes, so it doubles to 2; at 2 you get 1000x750, which fails, so 2 is
        // returned.
        var inSampleSize = 1
        // Sources already inside the bounds keep the sample size at 1.
        if (srcHeight > maxHeight || srcWidth > maxWidth) {
            val halfHeight = srcHeight / 2
            val halfWidth = srcWidth / 2
            while ((halfHeight / inSampleSize) >= maxHeight && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * 判断Bitmap是否可用
     */
    fun isBitmapValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled // 同时判空和检查回收状态
    }

    /**
     * 计算Bitmap占用的大小（KB）
     */
    fun calculateBitmapSize(bitmap: Bitmap): Int {
        // 直接取 allocationByteCount / 1024
        return bitmap.allocationByteCount / 1024
    }

    /**
     * 返回null，供调用方清空引用
     */
    fun releaseBitmapReference(bitmap: Bitmap?): Bitmap? {
        // The argument is neither read nor recycled. Callers use it as `bmp =
        // releaseBitmapReference(bmp)`.
        return null
    }
}
