// Stand-in for the Braze Android SDK (com.braze; not served by Maven Central): the members the app
// calls, doing nothing. Braze's messaging service is not rebuilt.
package com.braze

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

class Braze private constructor() {
    fun changeUser(userId: String) = Unit

    companion object {
        private val instance = Braze()

        /**
         * Ignores the context, whereas Braze's getInstance uses it to set up the SDK on the first
         * call.
         */
        @JvmStatic
        fun getInstance(context: Context): Braze = instance
    }
}

/** Opens and closes Braze sessions with the activities, except [skippedActivities]; here it does nothing. */
class BrazeActivityLifecycleCallbackListener(val skippedActivities: Set<Class<*>>) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
