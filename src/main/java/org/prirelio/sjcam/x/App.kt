/*
 * Application entry point that stores itself as a static singleton in onCreate, registers activity
 * lifecycle callbacks and starts the Bugly crash reporter through initSdk. In the China area the
 * reporter starts only when the stored PrivacyDialog flag is true. Elsewhere it starts at every
 * launch. isInitSDK records whether initSdk has run.
 */
package org.prirelio.sjcam.x

import android.content.Context
import android.os.Environment

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.tencent.bugly.crashreport.CrashReport

import java.io.File

import org.prirelio.sjcam.x.log.AppLog
import org.prirelio.sjcam.x.utils.SpUtils
import org.prirelio.sjcam.x.utils.activity.MyActivityLifecycleCallbacks
import org.prirelio.sjcam.x.utils.country.CountryUtil

class App : MultiDexApplication() {

    companion object {
        // Read from Kotlin as App.instance; Java and Kotlin also call getInstance().
        @get:JvmName("instanceOf")
        lateinit var instance: App
            private set

        @JvmStatic
        fun getInstance(): App {
            return instance
        }
    }

    var isInitSDK = false
        private set

    override fun onCreate() {
        super.onCreate()
        // This must run before any getInstance call, because reading the lateinit field earlier
        // throws UninitializedPropertyAccessException.
        instance = this

        AppLog.e("applicaiton", "onCreate")

        registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks())

        // A missing PrivacyDialog entry reads as false, so on a first launch in the China area
        // initSdk is skipped.
        val isAgreePrivacy=  SpUtils.getBoolean(this,"PrivacyDialog", false)
        if (CountryUtil.isChinaArea()) {
            if (isAgreePrivacy) {
                initSdk()
            }
        } else {
            initSdk()
        }
    }

    override fun attachBaseContext(base: Context) {
        MultiDex.install(base)
        super.attachBaseContext(base)
    }

    /**
     * Depends on onCreate having already set instance, since getInstance reads the lateinit field.
     */
    fun initSdk() {
        isInitSDK = true
        CrashReport.initCrashReport(getInstance(), "YOUR_BUGLY_APP_ID", false)
    }

    private fun initLogCat() {
        // 初始化
        AppLog.getConfig()
            .setDir(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + File.separator + getString(R.string.app_name) + File.separator
            )
    }

}
