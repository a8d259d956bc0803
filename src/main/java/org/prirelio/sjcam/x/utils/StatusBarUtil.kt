package org.prirelio.sjcam.x.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import java.util.Collections
import java.util.WeakHashMap

object StatusBarUtil {

    /** Views whose top margin already holds the status bar height. */
    private val offsetViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())

    /**
     * Moves the view below the (transparent) status bar by adding its height to the top margin,
     * once per view, however often a screen calls it.
     */
    fun addMarginTopEqualStatusBarHeight(view: View) {
        if (!offsetViews.add(view)) return
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += getStatusBarHeight()
        view.layoutParams = params
    }

    fun setNavBarColor(activity: Activity, color: Int) {
        @Suppress("DEPRECATION")
        activity.window.navigationBarColor = color
    }

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    private fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}
