package org.prirelio.sjcam.x.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import org.prirelio.sjcam.x.databinding.DialogCustomUpgradeFirmBinding

/**
 * Told once the firmware is on the camera: it is upgrading and must not be powered off. Only its
 * confirm button closes it, and the listener decides what follows.
 */
class FirmNotisCustomDialog(activity: Activity) : Dialog(activity) {

    private val binding = DialogCustomUpgradeFirmBinding.inflate(activity.layoutInflater)
    private var onClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // The layout draws its own rounded background.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        binding.firmShureTv.setOnClickListener { onClick?.invoke() }
    }

    fun setOnclickListener(listener: () -> Unit) {
        onClick = listener
    }
}
