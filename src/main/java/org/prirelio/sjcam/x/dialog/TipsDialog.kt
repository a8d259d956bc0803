/*
 * A centered popup that shows the text passed in, a checkbox and a single confirm button. Tapping
 * confirm writes to SpUtils only when the box is checked, and then hands the OnConfirmListener to
 * dismissWith instead of calling it directly.
 */
package org.prirelio.sjcam.x.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.wy.lib_xpop.core.CenterPopupView
import com.wy.lib_xpop.interfaces.OnConfirmListener
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.utils.SpUtils

/**
 * 提示弹窗，勾选复选框后确认时将 spKey 存为 true
 */
class TipsDialog(
    context: Context,
    private val currentContent: String,
    private val spKey: String
) :
    CenterPopupView(context), View.OnClickListener {

    private var listener: OnConfirmListener? = null
    /**
     * Assigned in onCreate; while it is null, onClick treats the box as unchecked.
     */
    private var checkBox: CheckBox? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tips
    }

    override fun onCreate() {
        super.onCreate()
        checkBox = findViewById(R.id.checkbox)
        findViewById<View>(R.id.actionConfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.content).text = currentContent
    }

    /**
     * Returns the dialog itself for chaining; passing null removes the listener.
     */
    fun setOnConfirmListener(listener: OnConfirmListener?): TipsDialog {
        this.listener = listener
        return this
    }

    override fun onClick(v: View) {
        // When the box is unchecked nothing is written, so an existing stored value is never reset
        // to false.
        if (checkBox?.isChecked == true) {
            SpUtils.putBoolean(context, spKey, true)
        }
        // The listener is passed to dismissWith as its callback instead of being invoked directly.
        dismissWith { listener?.onConfirm() }
    }
}
