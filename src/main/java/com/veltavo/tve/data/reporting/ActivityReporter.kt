/*
 * Logs activity creation and destruction through Timber at info level, using the activity's simple
 * class name. It acts only once it is registered as lifecycle callbacks on the Application.
 */
package com.veltavo.tve.data.reporting

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber

/** Reports each activity's creation and destruction to the log. */
class ActivityReporter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.i("created ${activity.javaClass.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Timber.i("destroyed ${activity.javaClass.simpleName}")
    }

    /**
     * The remaining lifecycle callbacks do nothing; the interface requires them.
     */
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
