/*
 * Implements every Application.ActivityLifecycleCallbacks method as a no-op that returns Unit, so
 * registering an instance changes no activity's lifecycle.
 */
package com.veltavo.tve.presentation.activities

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The activity lifecycle callbacks the application registers; nothing in the app asks for the current activity, so they keep none. */
class ActivityLifecycleTracker(application: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * Each override is needed because the interface declares these seven methods without defaults,
     * so the class must implement all of them.
     */
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
