package org.prirelio.sjcam.x.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import org.prirelio.sjcam.x.R

/**
 * Image clipped to an oval (is_oval) or to a rectangle with rounded corners: each corner takes
 * its own radius (ul/ur/lr/ll_radius) and falls back to all_radius. is_round_rectangle="false"
 * keeps square corners. A stroke of stroke_size in stroke_color is drawn along the edge.
 */
class OvalCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var isOval = false
    private var isRoundRectangle = true
    // Upper left, upper right, lower right, lower left.
    private val radii = FloatArray(4)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val clipPath = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.OvalCornerImageView)
        val all = a.getDimension(R.styleable.OvalCornerImageView_all_radius, 0f)
        isOval = a.getBoolean(R.styleable.OvalCornerImageView_is_oval, false)
        isRoundRectangle = a.getBoolean(R.styleable.OvalCornerImageView_is_round_rectangle, true)
        radii[0] = a.getDimension(R.styleable.OvalCornerImageView_ul_radius, all)
        radii[1] = a.getDimension(R.styleable.OvalCornerImageView_ur_radius, all)
        radii[2] = a.getDimension(R.styleable.OvalCornerImageView_lr_radius, all)
        radii[3] = a.getDimension(R.styleable.OvalCornerImageView_ll_radius, all)
        strokePaint.color = a.getColor(R.styleable.OvalCornerImageView_stroke_color, Color.TRANSPARENT)
        strokePaint.strokeWidth = a.getDimension(R.styleable.OvalCornerImageView_stroke_size, 0f)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the edge, so the shape is inset by half of it.
        val inset = strokePaint.strokeWidth / 2
        rect.set(inset, inset, width - inset, height - inset)
        clipPath.reset()
        when {
            isOval -> clipPath.addOval(rect, Path.Direction.CW)
            isRoundRectangle -> clipPath.addRoundRect(
                rect,
                floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]),
                Path.Direction.CW
            )
            else -> clipPath.addRect(rect, Path.Direction.CW)
        }
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
        if (strokePaint.strokeWidth > 0) canvas.drawPath(clipPath, strokePaint)
    }
}
