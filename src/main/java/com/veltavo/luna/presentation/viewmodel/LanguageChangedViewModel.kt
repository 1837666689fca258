/*
 * Restarts the app when the user confirms a language change, using the platform's launch intent
 * for the app's own package.
 */
package com.veltavo.luna.presentation.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel

/** The device's language changed while the app ran: confirming starts the app anew in it. */
class LanguageChangedViewModel(application: Application) : AndroidViewModel(application) {
    fun onLanguageChangeConfirmed() {
        val app = getApplication<Application>()
        // There is no launch intent when the package has no launcher activity, and then nothing
        // happens. NEW_TASK is needed to start an activity from the application context, and
        // CLEAR_TASK removes the existing activities so every screen is rebuilt.
        app.packageManager.getLaunchIntentForPackage(app.packageName)?.let { launch ->
            app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
