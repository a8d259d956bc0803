/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-width background and a
 * foreground whose width is currentProgress / maxProgress of the view width. Colors, corner radius
 * and both progress values can come from the OvalPb styleable attributes. The paints copy the
 * color fields when built, so anything that changes colors must rebuild them through initPaint.
 */
package org.prirelio.sjcam.x.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.utils.ThreadUtils

class OvalHorizontalPb : View {
    /**
     * Corner radius in pixels: 5dp with no attributes, or 15dp when attributes exist but
     * progressRadius is unset.
     */
    private var progressdius = dp2px(5)

    private var maxProgress = 100f
    private var currentProgress = 0f

    /**
     * Colors from resources; initAttr uses them as fallbacks for unset attributes.
     */
    private var progressBarBgColor = getColor(R.color.color_pb_default_color)
    private var progressPbColor = getColor(R.color.color_loading)

    constructor(context: Context) : super(context) {
        initPaint()
        setProgress(0f)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.let {
            init(it)
        } ?: initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        attrs?.let {
            init(it)
        } ?: initPaint()
    }

    /**
     * Attributes are read before initPaint because the paints copy the color fields at creation.
     * setProgress(0f) then replaces any currentProgress attribute once it runs.
     */
    private fun init(attrs: AttributeSet) {
        initAttr(attrs)
        initPaint()
        setProgress(0f)
    }

    private fun initAttr(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OvalPb)
        progressdius =
            typedArray.getDimensionPixelSize(R.styleable.OvalPb_progressRadius, dp2px(15))
        maxProgress =
            typedArray.getFloat(R.styleable.OvalPb_maxProgress, 100f)
        currentProgress =
            typedArray.getFloat(R.styleable.OvalPb_currentProgress, 0f)
        progressBarBgColor =
            typedArray.getColor(R.styleable.OvalPb_progressBarBgColor, progressBarBgColor)
        progressPbColor = typedArray.getColor(R.styleable.OvalPb_progressPbColor, progressPbColor)
        typedArray.recycle() // 记得释放TypedArray
    }

    private lateinit var backgroundPaint: Paint
    private lateinit var progressPaint: Paint

    private fun initPaint() {
        backgroundPaint = Paint()
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = progressBarBgColor // 设置背景颜色

        progressPaint = Paint()
        progressPaint.color = progressPbColor
    }

    private lateinit var backgroundRect: RectF
    private var progressRect: RectF? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 计算背景条的大小
        val width = width
        val height = height
        // Both rectangles are rebuilt on every draw from the current size, so a resize needs no
        // extra handling.
        backgroundRect = RectF(0f, 0f, width.toFloat(), height.toFloat() - 0f)

        // 计算当前进度的区域
        val progressWidth = (currentProgress / maxProgress) * width
        progressRect = RectF(
            0f,
            0f,
            progressWidth,
            height.toFloat() - 0f
        ) // 左边 padding 为 0

        // 绘制背景条
        canvas.drawRoundRect(
            backgroundRect,
            progressdius.toFloat(),
            progressdius.toFloat(),
            backgroundPaint
        )

        // 绘制进度部分
        progressRect?.let { rect ->
            canvas.drawRoundRect(
                rect,
                progressdius.toFloat(),
                progressdius.toFloat(),
                progressPaint
            ) // 进度部分圆角
        }
    }

    /**
     * 设置当前进度
     */
    fun setProgress(currentProgress: Float) {
        // Both the store and the invalidate run inside ThreadUtils.runOnUiThread; setMaxProgress
        // and initParam set their fields directly.
        ThreadUtils.runOnUiThread {
            this.currentProgress = currentProgress
            invalidate() // 重新绘制
        }
    }

    fun setProgress(currentProgress: Int) = setProgress(currentProgress.toFloat())

    /**
     * 设置最大进度值
     */
    fun setMaxProgress(maxProgress: Float) {
        // No clamping here; a currentProgress above maxProgress draws the foreground wider than
        // the view.
        this.maxProgress = maxProgress
        invalidate() // 重新绘制
    }

    fun getMaxProgress(): Float {
        return maxProgress
    }

    /**
     * New colors take effect only through initPaint, which is why it follows the field updates.
     */
    fun initParam(
        currentProgress: Float,
        progressBarBgColor: Int,
        progressPbColor: Int
    ) {
        this.currentProgress = currentProgress
        this.progressBarBgColor = progressBarBgColor
        this.progressPbColor = progressPbColor
        initPaint()
        setProgress(currentProgress)
    }

    private fun dp2px(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.625 is 13.125
        // + 0.5 = 13.625, giving 13 px.
        return (dp * density + 0.5f).toInt()
    }

    private fun getColor(id: Int): Int {
        return ContextCompat.getColor(context, id)
    }
}
