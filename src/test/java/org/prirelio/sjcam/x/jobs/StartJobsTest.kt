package org.prirelio.sjcam.x.jobs

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.AppHost
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.bean.event.JumpHomeEvent
import org.prirelio.sjcam.x.bean.event.StartAlbumEvent
import org.prirelio.sjcam.x.module.MainActivity
import org.prirelio.sjcam.x.module.SplashActivity
import org.prirelio.sjcam.x.utils.SpUtils
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 1, 2 and 6 of the guide: start-up, the main shell, the splash quick-connect and Wi-Fi loss. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @After
    fun tearDown() = AppHost.finishAll()

    /** From the launcher through the privacy dialog ("agree") to the main screen. */
    private fun startToMain(): Activity {
        AppHost.startStandIns()
        AppHost.joinCameraWifi()
        AppHost.launch()
        AppHost.find<View>(R.id.action_confirm)!!.performClick()
        AppHost.idle(2500)
        return AppHost.followStarted()!!.get().also { AppHost.idle(1500) }
    }

    @Test
    fun startUp_agreeStoresConsentStartsCrashSdkAndOpensMain() {
        AppHost.startStandIns()
        val splash = AppHost.launch().get()
        assertTrue(splash is SplashActivity)
        assertFalse((AppHost.app as App).isInitSDK)
        AppHost.find<View>(R.id.action_confirm)!!.performClick()
        AppHost.idle(2500)
        assertTrue(SpUtils.getBoolean(AppHost.app, "PrivacyDialog", false))
        assertTrue(splash.isFinishing)
        val main = AppHost.followStarted()!!.get()
        assertTrue(main is MainActivity)
        assertTrue((AppHost.app as App).isInitSDK)
    }

    @Test
    fun startUp_disagreeEndsTheProcess() {
        AppHost.startStandIns()
        AppHost.launch()
        val exit = catchExit { AppHost.find<View>(R.id.action_cancel)!!.performClick() }
        assertEquals(0, exit)
        assertFalse(SpUtils.getBoolean(AppHost.app, "PrivacyDialog", false))
    }

    @Test
    fun mainShell_tabsEventsLoadingAndDoubleBack() {
        val main = startToMain() as MainActivity
        val pager = main.findViewById<ViewPager2>(R.id.layout_vp)
        val tabs = main.findViewById<RecyclerView>(R.id.ry_tab)
        assertEquals(4, tabs.adapter!!.itemCount)
        tabs.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppHost.idle()
        assertEquals(3, pager.currentItem)
        // An album request from camera control opens the Media tab; an empty album jumps home.
        EventBus.getDefault().postSticky(StartAlbumEvent())
        AppHost.idle()
        assertEquals(1, pager.currentItem)
        EventBus.getDefault().post(JumpHomeEvent(false))
        AppHost.idle()
        assertEquals(0, pager.currentItem)
        // The loading overlay covers the screen with its tip, and goes.
        main.startLoading("Loading")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.vv_loading).visibility)
        assertEquals("Loading", main.findViewById<TextView>(R.id.tv_tip).text.toString())
        main.hideLoading()
        assertEquals(View.GONE, main.findViewById<View>(R.id.vv_loading).visibility)
        // One back press only warns; a second one soon after leaves.
        main.onBackPressedDispatcher.onBackPressed()
        AppHost.idle()
        assertEquals(main.getString(R.string.press_again_exit),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.message).text.toString())
        assertFalse(main.isFinishing)
        Thread.sleep(20)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun quickConnectAndWifiLoss_connectedPageFollowsTheCameraWifi() {
        val main = startToMain()
        // First start: the guide covers the Connect page; the user taps it through twice.
        AppHost.tapTop(main)
        AppHost.tapTop(main)
        AppHost.idle(1500)
        assertEquals(View.VISIBLE, AppHost.find<View>(R.id.layout_connected)!!.visibility)
        assertEquals("C110+", AppHost.find<TextView>(R.id.tv_camera_name)!!.text.toString())
        // The phone leaves the camera's Wi-Fi: the Connect page shows the connect buttons again.
        AppHost.loseCameraWifi()
        AppHost.idle(500)
        assertEquals(View.VISIBLE, AppHost.find<View>(R.id.layout_connect)!!.visibility)
        assertEquals(View.GONE, AppHost.find<View>(R.id.layout_connected)!!.visibility)
        // It comes back (after the helper's 3 s debounce): the app reconnects by itself.
        Thread.sleep(3100)
        AppHost.cameraWifiAvailable()
        assertTrue(AppHost.until { AppHost.find<View>(R.id.layout_connected)!!.visibility == View.VISIBLE })
    }

    @Test
    fun quickConnect_offTheCameraWifiShowsTheConnectButtons() {
        AppHost.startStandIns()
        AppHost.joinCameraWifi()
        SpUtils.putString(AppHost.app, "isFirstInstall", "1")
        AppHost.dropWifi()
        AppHost.launch()
        AppHost.find<View>(R.id.action_confirm)!!.performClick()
        AppHost.idle(2500)
        AppHost.followStarted()
        AppHost.idle(1500)
        assertEquals(View.VISIBLE, AppHost.find<View>(R.id.layout_connect)!!.visibility)
        assertEquals(View.GONE, AppHost.find<View>(R.id.layout_connected)!!.visibility)
    }

    /** Runs block and returns the status it called System.exit with (the exit is stopped). */
    @Suppress("DEPRECATION", "removal")
    private fun catchExit(block: () -> Unit): Int? {
        class Exit(val status: Int) : SecurityException()
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        try {
            block()
        } catch (e: Exit) {
            return e.status
        } finally {
            System.setSecurityManager(before)
        }
        return null
    }
}
