/*
 * Tracks open activities through weak references in a synchronized, insertion-ordered set, so
 * registered activities can still be garbage-collected. Reads go through getActivities, which
 * copies the live ones into a new list. finishActivity and getCurrentActivity work on that copy.
 */
package org.prirelio.sjcam.x.utils.activity

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashSet

object ActivityManager {

    private val activities: MutableSet<WeakReference<Activity>> =
        Collections.synchronizedSet(LinkedHashSet<WeakReference<Activity>>())

    /**
     * 添加活动到 [activities].
     */
    fun addActivity(activity: Activity) {
        // Each call adds a new reference object, and WeakReference compares by identity, so adding
        // the same activity twice makes two entries.
        activities.add(WeakReference(activity))
    }

    fun removeActivity(activity: Activity) {
        activities.removeIf {
            // The identity check removes every entry that points at this activity, duplicates
            // included.
            it.get() === activity
        }
    }

    /**
     * 获取当前已经打开的activity.
     */
    fun getActivities(): List<Activity> {
        val activityList = arrayListOf<Activity>()
        // Iterating a synchronizedSet needs its lock held by hand; without it a concurrent add or
        // remove can throw ConcurrentModificationException.
        synchronized(activities) {
            activities.forEach { ref ->
                val activity = ref.get()
                if (activity != null) {
                    // Cleared references are skipped.
                    activityList.add(activity)
                }
            }
        }
        return activityList
    }

    /**
     * 结束指定的[Activity]实例，调用[Activity.finish]方法.
     *
     * @param activity 待结束的[Activity]实例
     */
    fun finishActivity(activity: Activity) {
        for (openActivity in getActivities()) {
            if (openActivity == activity) {
                // finish is called at most once, even if the activity was registered twice.
                activity.finish()
                break
            }
        }
    }

    fun getCurrentActivity(): Activity? {
        val activities = getActivities()
        if (activities.isNotEmpty()) {
            // Set keeps insertion order, so the last live entry is the most recently added one.
            return activities[activities.size - 1]
        } else {
            return null
        }
    }

}
