/*
 * Wraps the Apptentive SDK's static calls for one application: initialize registers it with the
 * key and signature, and engage then reports named events.
 */
package com.veltavo.tve.apptentive

import android.app.Application
import com.apptentive.android.sdk.Apptentive

/** In-app feedback (Apptentive): registers the app and reports the events that may prompt it. */
class ApptentiveManager(private val application: Application, private val key: String, private val signature: String) {
    fun initialize() {
        Apptentive.register(application, key, signature)
    }

    fun engage(event: String) {
        Apptentive.engage(application, event)
    }
}
