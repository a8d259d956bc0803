package org.prirelio.sjcam.x.utils.toast

import android.content.Context
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View

import org.prirelio.sjcam.x.App

object ViewUtils {
    /**
     * @des Layout 2 View
     * @param   layoutId
     */
    fun layoutId2View(layoutId: Int): View {
        // With a null root, the inflated view has no parent, so layout params from its XML root
        // are not applied.
        return (App.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutId, null)
    }

    /**
     * @des whether the app may draw overlays
     */
    fun isGrantedDrawOverlays(): Boolean {
        // Settings.canDrawOverlays exists from API 23 onward.
        return Settings.canDrawOverlays(App.instance)
    }
}
