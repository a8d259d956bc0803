package com.wy.lib_xpop.enums

/**
 * How a popup's content comes in and goes out.
 */
enum class PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromBottom
}
