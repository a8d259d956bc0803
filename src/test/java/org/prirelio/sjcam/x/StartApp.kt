package org.prirelio.sjcam.x

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric, its host: `mvn -B test -Dtest=StartApp`. The host's part only:
 * the stand-ins run, the phone's Wi-Fi is joined to the camera's network, the launcher activity starts,
 * and each screen's windows are printed as the app moves on (the user taps "agree" in the privacy
 * dialog on a first start).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        AppHost.startStandIns()
        AppHost.joinCameraWifi()
        var screen = AppHost.launch()
        println(AppHost.describe(screen.get()))
        AppHost.find<android.view.View>(R.id.action_confirm)?.performClick()
        AppHost.idle(2500)
        while (true) {
            screen = AppHost.followStarted() ?: break
            AppHost.idle(1500)
            println(AppHost.describe(screen.get()))
        }
    }
}
