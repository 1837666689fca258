// Stand-in for the Apptentive SDK (not served by Maven Central): the members the app calls, doing
// nothing. Apptentive's feedback service is not rebuilt.
package com.apptentive.android.sdk

import android.app.Application
import android.content.Context

object Apptentive {
    fun register(application: Application, key: String, signature: String) = Unit

    /**
     * Shows no interaction, unlike Apptentive's engage.
     */
    fun engage(context: Context, event: String) = Unit
}
