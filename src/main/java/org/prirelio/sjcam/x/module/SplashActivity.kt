/*
 * On start this screen resets the stored "last_position_key" to 0, then opens the next screen
 * either at once or, in China-area builds, only after the privacy dialog's positive button is
 * tapped if the "PrivacyDialog" flag isn't already set. init waits in lifecycleScope up to 2
 * seconds for the camera connection callback. On a result, on a timeout or on an exception it
 * opens MainActivity and finishes.
 */
package org.prirelio.sjcam.x.module

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.wy.lib_xpop.XPopup
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.dialog.PrivacyDialog
import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.country.CountryUtil

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the privacy check, so the reset happens on every launch, including launches
        // that stop at the dialog.
        SpUtils.putInt(App.instance, "last_position_key", 0)
        if (CountryUtil.isChinaArea()) {
            if (SpUtils.getBoolean(this, "PrivacyDialog", false)) {
                init()
            } else {
                // The dialog can't be dismissed by Back or an outside tap, so init runs only from
                // its positive button.
                val dlg = XPopup.Builder(this).dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(PrivacyDialog(this).setOnPositiveListener {
                        init()
                    })
                dlg.show()
            }
        } else {
            init()
        }
    }

    private fun init() {
        lifecycleScope.launch {
            try {
                // Waits up to 2 s for the camera connection result; null means timeout
                withTimeoutOrNull(2000) {
                    // When isConnection is false nothing resumes this continuation, so the block
                    // can only end through the 2-second timeout and yields null.
                    suspendCancellableCoroutine<Pair<Boolean, Int>> { continuation ->
                        if (CameraFactory.isConnection(this@SplashActivity)) {
                            (CameraFactory.isCameraConnectionSplash { b: Boolean, i: Int ->
                                continuation.resume(Pair(b, i))
                            })

                        }
                        continuation.invokeOnCancellation { }
                    }
                }?.let {
                    val connect = it.first
                    val cameraType = it.second
                    // initLog returns false in every case, so each branch starts MainActivity
                    // before calling finish.
                    if (!initLog()) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    }
                    finish()
                } ?: run {
                    if (!initLog()) {
                        AppLog.e("网络连接", "===超时")
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    }
                    finish()
                }
            } catch (e: Exception) {
                if (!initLog()) {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                }
                finish()
            }
        }
    }

    private fun initLog(): Boolean {
        return false
    }

}
