package com.wy.lib_xpop.core

import com.wy.lib_xpop.enums.PopupAnimation
import com.wy.lib_xpop.interfaces.SimpleCallback

/**
 * The settings XPopup.Builder hands to a popup. A popup shown without a builder keeps these
 * defaults.
 */
internal class PopupInfo {
    var isDismissOnBackPressed = true
    var isDismissOnTouchOutside = true
    var hasShadowBg = true
    // null: the default dim colour
    var shadowBgColor: Int? = null
    var isClickThrough = false
    var isViewMode = false
    var hasNavigationBar = true
    // 0: no limit besides the screen
    var maxWidth = 0
    var maxHeight = 0
    var popupAnimation: PopupAnimation? = null
    var xPopupCallback: SimpleCallback? = null
}
