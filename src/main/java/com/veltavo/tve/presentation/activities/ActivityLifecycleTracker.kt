package com.veltavo.tve.presentation.activities

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the activity in the foreground, for code that needs the current screen. */
class ActivityLifecycleTracker(application: Application) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        var currentActivity: Activity? = null
            private set
    }
}
