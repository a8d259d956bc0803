/*
 * Keeps a process-wide stack of popup views in a LinkedList: push adds to the front, so top
 * returns the most recently pushed popup still held, or null when empty.
 */
package com.wy.lib_xpop.helper

import com.wy.lib_xpop.core.BasePopupView

import java.util.LinkedList

object PopupViewStackHelper {

    private val stack by lazy { LinkedList<BasePopupView>() }

    @JvmStatic
    fun push(popupView: BasePopupView) {
        stack.push(popupView)
    }

    @JvmStatic
    fun remove(popupView: BasePopupView):Boolean {
        // Removes only the first matching entry and returns false when the popup was never pushed
        // or was already removed.
        return stack.remove(popupView)
    }

    fun top(): BasePopupView? {
        return stack.peek()
    }

    fun isEmpty(): Boolean {
        return stack.isEmpty()
    }

    fun clear(){
        stack.clear()
    }
}
