package org.prirelio.sjcam.x.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Picture of a media preview page. MediaPreviewActivity sets FIT_XY in portrait and MATRIX in
 * landscape; in MATRIX mode this view keeps the picture whole and centred itself.
 */
class MoxGeekImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val fitMatrix = Matrix()

    override fun setScaleType(scaleType: ScaleType?) {
        super.setScaleType(scaleType)
        updateMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    /**
     * Scales the picture to fit inside the view and centres it, as FIT_CENTER would.
     */
    private fun updateMatrix() {
        val d = drawable ?: return
        if (scaleType != ScaleType.MATRIX || width == 0 || height == 0) return
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        fitMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, (width - paddingLeft - paddingRight).toFloat(), (height - paddingTop - paddingBottom).toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        imageMatrix = fitMatrix
    }
}
