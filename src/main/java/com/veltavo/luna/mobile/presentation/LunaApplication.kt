/*
 * Remembers the device's primary locale at start. When a configuration change brings a different
 * one, it opens the language-changed dialog activity.
 */
package com.veltavo.luna.mobile.presentation

import com.veltavo.discoverygo.DiscoveryApplication

/**
 * The Luna SDK's Application for the mobile app; the app's own Application (TveApplication)
 * extends it and starts the TVE side in its onCreate.
 */
open class LunaApplication : DiscoveryApplication() {
    /**
     * The primary locale last seen; it stays null until onCreate.
     */
    private var locale: java.util.Locale? = null

    override fun onCreate() {
        super.onCreate()
        locale = resources.configuration.locales[0]
    }

    /** The device's language changed while the app runs: the user is asked to start it anew. */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        val newLocale = newConfig.locales[0]
        // The null check skips a change that arrives before onCreate has run.
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from an Application context.
        if (locale != null && newLocale != locale) {
            startActivity(
                android.content.Intent(this, com.veltavo.luna.presentation.LanguageChangedDialogActivity::class.java)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        // Stored on every change, so the dialog opens once per new locale, not again on later
        // changes that keep it.
        locale = newLocale
    }
}
