package com.wy.lib_xpop

import android.content.Context
import com.wy.lib_xpop.core.BasePopupView
import com.wy.lib_xpop.core.PopupInfo
import com.wy.lib_xpop.enums.PopupAnimation
import com.wy.lib_xpop.impl.ConfirmPopupView
import com.wy.lib_xpop.interfaces.OnCancelListener
import com.wy.lib_xpop.interfaces.OnConfirmListener
import com.wy.lib_xpop.interfaces.SimpleCallback

object XPopup {

    // 0: popups leave the navigation bar colour as it is
    internal var navigationBarColor = 0

    /** Navigation bar colour of the popups shown from now on (those with hasNavigationBar). */
    @JvmStatic
    fun setNavigationBarColor(color: Int) {
        navigationBarColor = color
    }

    class Builder(private val context: Context?) {
        private val popupInfo = PopupInfo()

        fun dismissOnBackPressed(isDismissOnBackPressed: Boolean): Builder {
            popupInfo.isDismissOnBackPressed = isDismissOnBackPressed
            return this
        }

        fun dismissOnTouchOutside(isDismissOnTouchOutside: Boolean): Builder {
            popupInfo.isDismissOnTouchOutside = isDismissOnTouchOutside
            return this
        }

        /** Only popups that slide in can be dragged away; the centre popups take no drag. */
        fun enableDrag(enableDrag: Boolean): Builder {
            return this
        }

        fun setPopupCallback(xPopupCallback: SimpleCallback?): Builder {
            popupInfo.xPopupCallback = xPopupCallback
            return this
        }

        /** Touches outside the popup's layout go on to what is below it. */
        fun isClickThrough(isClickThrough: Boolean): Builder {
            popupInfo.isClickThrough = isClickThrough
            return this
        }

        fun hasShadowBg(hasShadowBg: Boolean): Builder {
            popupInfo.hasShadowBg = hasShadowBg
            return this
        }

        fun shadowBgColor(shadowBgColor: Int): Builder {
            popupInfo.shadowBgColor = shadowBgColor
            return this
        }

        fun popupAnimation(popupAnimation: PopupAnimation?): Builder {
            popupInfo.popupAnimation = popupAnimation
            return this
        }

        /** The popup's window takes the colour set by XPopup.setNavigationBarColor. */
        fun hasNavigationBar(hasNavigationBar: Boolean): Builder {
            popupInfo.hasNavigationBar = hasNavigationBar
            return this
        }

        /** A view-mode popup is drawn in the activity's window, which keeps its own status bar. */
        fun isLightStatusBar(isLightStatusBar: Boolean): Builder {
            return this
        }

        /** Puts the popup into the activity's decor view instead of a dialog window of its own. */
        fun isViewMode(isViewMode: Boolean): Builder {
            popupInfo.isViewMode = isViewMode
            return this
        }

        fun maxWidth(maxWidth: Int): Builder {
            popupInfo.maxWidth = maxWidth
            return this
        }

        fun maxHeight(maxHeight: Int): Builder {
            popupInfo.maxHeight = maxHeight
            return this
        }

        fun asCustom(popupView: BasePopupView?): BasePopupView {
            popupView!!.popupInfo = popupInfo
            return popupView
        }

        fun asConfirm(
            title: CharSequence?,
            content: CharSequence?,
            cancelBtnText: CharSequence?,
            confirmBtnText: CharSequence?,
            confirmListener: OnConfirmListener?,
            cancelListener: OnCancelListener?,
            isHideCancel: Boolean
        ): ConfirmPopupView {
            val popupView = ConfirmPopupView(context!!, title, content, cancelBtnText, confirmBtnText,
                confirmListener, cancelListener, isHideCancel)
            popupView.popupInfo = popupInfo
            return popupView
        }
    }
}
