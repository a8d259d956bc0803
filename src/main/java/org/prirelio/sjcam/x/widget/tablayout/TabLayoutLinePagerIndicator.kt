/*
 * The navigator's layout pass sends tab bounds, and the pager's scroll sends a position and
 * fraction. From these the indicator works out a rectangle along the view's bottom edge and builds
 * a horizontal gradient across it. It then redraws as a rounded rectangle. Nothing is drawn until
 * bounds have arrived.
 */
package org.prirelio.sjcam.x.widget.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import androidx.core.content.ContextCompat
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import org.prirelio.sjcam.x.R

/**
 * Line under the selected tab that slides with the page. In MODE_EXACTLY it is lineWidth wide and
 * centred under the tab; otherwise it spans the tab. Its colour runs from color_tab_sel_color to
 * tab_end_color.
 */
class TabLayoutLinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    /**
     * Any value other than MODE_EXACTLY spans the tab's full width.
     */
    var mode = MODE_MATCH_EDGE
    /**
     * In pixels, measured up from the view's bottom edge.
     */
    var lineHeight = 0f
    var lineWidth = 0f
    var roundRadius = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val startColor = ContextCompat.getColor(context, R.color.color_tab_sel_color)
    private val endColor = ContextCompat.getColor(context, R.color.tab_end_color)
    private val lineRect = RectF()
    /**
     * Replaced on every navigator layout; while it is empty, onPageScrolled returns at once.
     */
    private var positions: List<PositionData> = emptyList()

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        val current = positions[position.coerceIn(0, positions.size - 1)]
        // Both indices are clamped, so on the last tab next equals current and the line stays put
        // at any offset.
        val next = positions[(position + 1).coerceIn(0, positions.size - 1)]
        // Between two tabs the line's edges move in proportion to the page offset.
        val left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * positionOffset
        // In span mode, with tab 0 at 0..100, tab 1 at 100..250 and an offset of 0.5, the line
        // runs from 50 to 175.
        val right = lineRight(current) + (lineRight(next) - lineRight(current)) * positionOffset
        lineRect.set(left, height - lineHeight, right, height.toFloat())
        // Rebuilt on each scroll so the gradient always spans exactly the line's current extent.
        paint.shader = LinearGradient(left, 0f, right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        invalidate()
    }

    /**
     * In MODE_EXACTLY, a tab at 100..300 with lineWidth 40 gives a line from 180 to 220.
     */
    private fun lineLeft(p: PositionData) =
        if (mode == MODE_EXACTLY) (p.mLeft + p.mRight) / 2f - lineWidth / 2 else p.mLeft.toFloat()

    private fun lineRight(p: PositionData) =
        if (mode == MODE_EXACTLY) (p.mLeft + p.mRight) / 2f + lineWidth / 2 else p.mRight.toFloat()

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_EXACTLY = 2
    }
}
