/*
 * Application-wide lifecycle hook. Once it is passed to registerActivityLifecycleCallbacks, it is
 * called for every activity of the process, and only creation and destruction do anything.
 */
package org.prirelio.sjcam.x.utils.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps ActivityManager's list of open activities: added on create, removed on destroy.
 */
class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityManager.addActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Also runs when a configuration change destroys an activity; the recreated instance is added
     * again through onActivityCreated.
     */
    override fun onActivityDestroyed(activity: Activity) {
        ActivityManager.removeActivity(activity)
    }
}
