/*
 * Shows toasts in a custom layout from any thread. Each call hops to the main thread, cancels the
 * toast still kept in mToast, and builds a new view and Toast, so only the newest message stays on
 * screen. The string-resource overloads resolve their text through the application context before
 * that.
 */
package org.prirelio.sjcam.x.utils.toast

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.StringRes
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.databinding.UtilsToastViewBinding
import org.prirelio.sjcam.x.utils.ScreenUtils
import org.prirelio.sjcam.x.utils.ThreadUtils

/**
 * 吐司：布局 utils_toast_view，可在任意线程调用；新吐司替换仍在显示的旧吐司
 */
object ToastUtils {

    /**
     * Read and written only inside runOnUiThread, that is, on the main thread.
     */
    private var mToast: Toast? = null

    fun showShort(text: CharSequence?) {
        show(text, Toast.LENGTH_SHORT)
    }

    fun showShort(@StringRes resId: Int) {
        show(App.instance.getString(resId), Toast.LENGTH_SHORT)
    }

    fun showLong(text: CharSequence?) {
        show(text, Toast.LENGTH_LONG)
    }

    fun showLong(@StringRes resId: Int) {
        show(App.instance.getString(resId), Toast.LENGTH_LONG)
    }

    /** An empty or null text shows nothing. */
    private fun show(text: CharSequence?, duration: Int) {
        // Checked before the thread hop, so nothing is posted for empty text.
        if (text.isNullOrEmpty()) return
        ThreadUtils.runOnUiThread {
            mToast?.cancel()
            // A fresh view is inflated for every toast, not reused from the cancelled one.
            val binding = UtilsToastViewBinding.bind(ViewUtils.layoutId2View(R.layout.utils_toast_view))
            binding.message.text = text
            mToast = Toast(App.instance).apply {
                @Suppress("DEPRECATION")
                view = binding.root
                this.duration = duration
                show()
            }
        }
    }

    /**
     * Root of the toast layout: never wider than the screen less 40 dp on each side, so a long
     * message wraps instead of running to the edges.
     */
    class UtilsMaxWidthRelativeLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : RelativeLayout(context, attrs, defStyleAttr) {

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // For example, if dp2px gives 120 px for 40 dp on a 1080 px wide screen, the cap is
            // 1080 - 240 = 840 px; AT_MOST still lets short messages stay narrower.
            val maxWidth = resources.displayMetrics.widthPixels - 2 * ScreenUtils.dp2px(context, 40f)
            super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec)
        }
    }
}
