/*
 * Builds a centred confirm dialog in code: a white rounded vertical card with a bold title, the
 * content and a row of two buttons, asking for four fifths of the screen width. onCreate fills the
 * lateinit text views and wires the clicks, so it depends on createImplView having run first;
 * reading them earlier throws. Each button calls its optional listener first and then dismisses
 * the popup.
 */
package com.wy.lib_xpop.impl

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.wy.lib_xpop.core.CenterPopupView
import com.wy.lib_xpop.interfaces.OnCancelListener
import com.wy.lib_xpop.interfaces.OnConfirmListener
import com.wy.lib_xpop.util.XPopupUtils

/**
 * Title, content, cancel and confirm. Each button calls its listener, then dismisses the popup.
 * The library has no layouts of its own, so the view is built here.
 */
class ConfirmPopupView(
    context: Context,
    private val title: CharSequence?,
    private val content: CharSequence?,
    private val cancelText: CharSequence?,
    private val confirmText: CharSequence?,
    private val confirmListener: OnConfirmListener?,
    private val cancelListener: OnCancelListener?,
    private val isHideCancel: Boolean
) : CenterPopupView(context) {

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView

    /**
     * Returns 0 because no layout resource is used; the view comes from createImplView.
     */
    override fun getImplLayoutId(): Int {
        // built in createImplView
        return 0
    }

    override fun createImplView(parent: ViewGroup): View {
        tvTitle = textView(18f, Color.BLACK).apply { setTypeface(typeface, Typeface.BOLD) }
        tvContent = textView(15f, Color.DKGRAY)
        tvCancel = textView(16f, Color.GRAY)
        tvConfirm = textView(16f, Color.parseColor("#399EFE"))
        // Both buttons get width 0 and weight 1, so they split the row in half.
        val buttons = LinearLayout(context).apply {
            addView(tvCancel, LinearLayout.LayoutParams(0, dp(48), 1f))
            addView(tvConfirm, LinearLayout.LayoutParams(0, dp(48), 1f))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(20), dp(20), dp(8))
            // The card paints its own white rounded background; at density 3, dp(12) gives a 36 px
            // corner radius.
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
            addView(tvTitle)
            addView(tvContent, LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = dp(12) })
            addView(buttons, LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = dp(16) })
        }
    }

    override fun onCreate() {
        super.onCreate()
        tvTitle.text = title
        tvContent.text = content
        tvCancel.text = cancelText
        tvConfirm.text = confirmText
        // GONE rather than INVISIBLE frees the cancel button's weight, so confirm fills the whole
        // row.
        if (isHideCancel) tvCancel.visibility = View.GONE
        tvCancel.setOnClickListener {
            cancelListener?.onCancel()
            dismiss()
        }
        tvConfirm.setOnClickListener {
            confirmListener?.onConfirm()
            dismiss()
        }
    }

    override fun getPopupWidth(): Int {
        // 80% of the display width, e.g. 864 px on a 1080 px screen; CenterPopupView still caps it
        // by any maxWidth and the available space.
        return (XPopupUtils.getScreenWidth(context) * 0.8f).toInt()
    }

    /**
     * Every text view starts centred and full-width; createImplView replaces these params for the
     * content and the buttons, while the title keeps them.
     */
    private fun textView(sizeSp: Float, color: Int) = TextView(context).apply {
        textSize = sizeSp
        setTextColor(color)
        gravity = Gravity.CENTER
        layoutParams = LinearLayout.LayoutParams(MATCH, WRAP)
    }

    /**
     * Converts dp to px and truncates: at density 2.75, 20 dp gives 55 and 12 dp gives 33.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
