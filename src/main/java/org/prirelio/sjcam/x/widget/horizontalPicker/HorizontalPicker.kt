/*
 * Lays the values out on a row of 2 * sideItems + 1 slots and shifts them by offset, a fractional
 * index of the value in the middle. While the user drags, offset follows the finger. On release it
 * is rounded, or a tap position is turned into an index, and then it is animated to that index and
 * reported. During drags and settling, selected and offset differ; only the selectedItem setter
 * snaps them together. Every change of offset calls invalidate because onDraw reads it.
 */
package org.prirelio.sjcam.x.widget.horizontalPicker

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import org.prirelio.sjcam.x.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Horizontal text picker (the capture / record switch of camera control). The selected value
 * sits in the middle with sideItems values on each side, dividerSize apart. A tap on a value, or
 * a drag that comes to rest on one, selects it and reports it to the listener, also when it was
 * already selected. Setting selectedItem from code moves the selection without reporting it.
 */
class HorizontalPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.horizontalPickerStyle
) : View(context, attrs, defStyleAttr) {

    fun interface OnItemSelected {
        fun onItemSelected(index: Int)
    }

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val textColor: ColorStateList
    private val ellipsize: TextUtils.TruncateAt
    private val sideItems: Int
    private val dividerSize: Float
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: OnItemSelected? = null
    private var selected = 0
    // Index shown in the middle; fractional while dragging or settling.
    private var offset = 0f
    private var downX = 0f
    private var lastX = 0f
    private var isDragging = false
    private var animator: ValueAnimator? = null

    var values: Array<CharSequence> = emptyArray()
        set(value) {
            field = value
            // Goes through the selectedItem setter, so the selection is clamped into the new range
            // and shown at once.
            selectedItem = selected
        }

    var selectedItem: Int
        get() = selected
        set(value) {
            // Stops a running settle, which would otherwise keep overwriting offset after the
            // snap.
            animator?.cancel()
            // With no values the range collapses to 0..0, so selected is 0.
            selected = value.coerceIn(0, maxOf(0, values.size - 1))
            offset = selected.toFloat()
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPicker, defStyleAttr, 0)
        textPaint.textSize = a.getDimension(
            R.styleable.HorizontalPicker_android_textSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
        )
        textColor = a.getColorStateList(R.styleable.HorizontalPicker_android_textColor) ?: ColorStateList.valueOf(Color.BLACK)
        // android:ellipsize: 1 start, 2 middle, anything else (end, marquee) ends the text.
        ellipsize = when (a.getInt(R.styleable.HorizontalPicker_android_ellipsize, 3)) {
            1 -> TextUtils.TruncateAt.START
            2 -> TextUtils.TruncateAt.MIDDLE
            else -> TextUtils.TruncateAt.END
        }
        sideItems = a.getInt(R.styleable.HorizontalPicker_sideItems, 1)
        dividerSize = a.getDimension(R.styleable.HorizontalPicker_dividerSize, 0f)
        // Set through the values setter, so the initial selection is clamped to the XML values.
        a.getTextArray(R.styleable.HorizontalPicker_values)?.let { values = it }
        a.recycle()
    }

    fun setOnItemSelectedListener(listener: OnItemSelected?) {
        this.listener = listener
    }

    /**
     * Content width less the dividers, split over the slots; e.g. width 300, no padding,
     * dividerSize 10, sideItems 1: (300 - 20) / 3 ≈ 93.3 px per value, so step() ≈ 103.3.
     */
    private fun itemWidth() = (width - paddingLeft - paddingRight - dividerSize * sideItems * 2) / (sideItems * 2 + 1)

    // Distance between the centres of two neighbouring values.
    private fun step() = itemWidth() + dividerSize

    private fun centerX() = paddingLeft + (width - paddingLeft - paddingRight) / 2f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fm = textPaint.fontMetrics
        // Ascent is negative, so descent - ascent is the height of one line of text.
        val wanted = (fm.descent - fm.ascent).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(maxOf(wanted, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = step()
        // step is zero or below when there is no room for the slots, e.g. width 0 with no divider;
        // nothing is drawn then.
        if (step <= 0 || values.isEmpty()) return
        val fm = textPaint.fontMetrics
        // Moves the baseline so the middle of the glyphs, (ascent + descent) / 2 from the
        // baseline, sits at the vertical centre of the content.
        val baseline = paddingTop + (height - paddingTop - paddingBottom) / 2f - (fm.ascent + fm.descent) / 2
        // The colour follows the value nearest the middle during a drag: offset 1.4 highlights
        // index 1, and 1.6 highlights index 2.
        val middle = offset.roundToInt()
        val selectedColor = textColor.getColorForState(intArrayOf(android.R.attr.state_selected), textColor.defaultColor)
        for (i in values.indices) {
            // With centre 150, step 103.3 and offset 1: index 0 is drawn at about 46.7, index 1 at
            // 150, and index 2 at about 253.3.
            val x = centerX() + (i - offset) * step
            // Values more than one step off either edge are skipped; those partly visible are
            // still drawn.
            if (x < -step || x > width + step) continue
            textPaint.color = if (i == middle) selectedColor else textColor.defaultColor
            val text = TextUtils.ellipsize(values[i], textPaint, itemWidth(), ellipsize)
            canvas.drawText(text, 0, text.length, x, baseline, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the gesture to the parent while the picker is disabled, empty or
        // not laid out.
        if (!isEnabled || values.isEmpty() || step() <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                downX = event.x
                lastX = event.x
                isDragging = false
                // Keeps a scrolling parent from taking over the gesture once it moves
                // horizontally.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> dragTo(event.x)
            MotionEvent.ACTION_UP -> {
                dragTo(event.x)
                // A tap maps its distance from the centre into steps: offset 1, centre 150, step
                // 103.3, tap at 260 gives 1 + 1.06, which rounds to 2.
                val index = if (isDragging) offset.roundToInt() else (offset + (event.x - centerX()) / step()).roundToInt()
                // Clamped because a tap beyond the last value can map past either end.
                selectFromUser(index.coerceIn(0, values.size - 1))
            }
            // A cancelled gesture slides back to the current selection without telling the
            // listener.
            MotionEvent.ACTION_CANCEL -> settleOn(selected)
        }
        return true
    }

    private fun dragTo(x: Float) {
        // Below touchSlop the gesture is still a tap, and offset does not move.
        if (!isDragging && abs(x - downX) > touchSlop) isDragging = true
        if (isDragging) {
            // Dragging left brings the values on the right to the middle.
            offset = (offset - (x - lastX) / step()).coerceIn(0f, values.size - 1f)
            invalidate()
        }
        // Updated even before dragging starts, so the movement used up inside the slop is not
        // applied to offset.
        lastX = x
    }

    private fun selectFromUser(index: Int) {
        // Set before the animation, so selectedItem already returns the new index while the row is
        // still settling.
        selected = index
        settleOn(index)
        // Called at once, before the animation ends, and also when the index equals the previous
        // selection.
        listener?.onItemSelected(index)
    }

    private fun settleOn(index: Int) {
        animator?.cancel()
        // Only one animator writes offset at a time; it runs from wherever offset is now to the
        // target index in 200 ms.
        animator = ValueAnimator.ofFloat(offset, index.toFloat()).apply {
            duration = 200
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }
}
