package org.prirelio.sjcam.x.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import org.prirelio.sjcam.x.R

/**
 * White card that casts a shadow (common_shadowColor, blurred over common_shadowRadius) on the
 * sides named by common_shadowSide (flags: left 1, top 2, right 4, bottom 8; all by default).
 * The card is a rectangle with common_shadowRoundRadius corners, or an oval when
 * common_shadowShape is 1; the children are clipped to common_round_corner corners.
 */
class CommonShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val roundCorner: Float
    private val shadowRoundRadius: Float
    private val shadowShape: Int
    private val cardRect = RectF()
    private val clipPath = Path()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommonShadowLayout)
        roundCorner = a.getDimension(R.styleable.CommonShadowLayout_common_round_corner, 0f)
        val shadowColor = a.getColor(R.styleable.CommonShadowLayout_common_shadowColor, 0x33000000)
        val shadowRadius = a.getDimension(R.styleable.CommonShadowLayout_common_shadowRadius, 0f)
        shadowRoundRadius = a.getDimension(R.styleable.CommonShadowLayout_common_shadowRoundRadius, 0f)
        shadowShape = a.getInt(R.styleable.CommonShadowLayout_common_shadowShape, SHAPE_RECTANGLE)
        val side = a.getInt(R.styleable.CommonShadowLayout_common_shadowSide, SIDE_ALL)
        a.recycle()

        shadowPaint.color = Color.WHITE
        if (shadowRadius > 0) shadowPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        // A shadow layer on a drawn shape needs software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        // Room for the shadow on each side it is cast to.
        val r = shadowRadius.toInt()
        setPadding(
            paddingLeft + if (side and SIDE_LEFT != 0) r else 0,
            paddingTop + if (side and SIDE_TOP != 0) r else 0,
            paddingRight + if (side and SIDE_RIGHT != 0) r else 0,
            paddingBottom + if (side and SIDE_BOTTOM != 0) r else 0
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        cardRect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        if (shadowShape == SHAPE_OVAL) {
            canvas.drawOval(cardRect, shadowPaint)
        } else {
            canvas.drawRoundRect(cardRect, shadowRoundRadius, shadowRoundRadius, shadowPaint)
        }
        if (roundCorner > 0) {
            clipPath.reset()
            clipPath.addRoundRect(cardRect, roundCorner, roundCorner, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(clipPath)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }

    companion object {
        private const val SHAPE_RECTANGLE = 0
        private const val SHAPE_OVAL = 1
        private const val SIDE_LEFT = 1
        private const val SIDE_TOP = 2
        private const val SIDE_RIGHT = 4
        private const val SIDE_BOTTOM = 8
        private const val SIDE_ALL = 15
    }
}
