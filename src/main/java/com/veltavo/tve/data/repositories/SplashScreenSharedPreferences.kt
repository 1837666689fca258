/*
 * Two thin wrappers over private SharedPreferences files: one stores start-up flags and the app
 * version, the other the events client id. Writes use apply, so they reach the disk
 * asynchronously, while a read right after a write already sees the new value in memory.
 */
package com.veltavo.tve.data.repositories

import android.content.Context

/** What the start remembers between launches. */
class SplashScreenSharedPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("splash_screen", Context.MODE_PRIVATE)

    /** Branch deep linking is enabled by the remote config. */
    fun isEnabled(): Boolean = prefs.getBoolean(ENABLED, false)

    /**
     * GetConfigUseCase writes this after each config load.
     */
    fun setEnabled(enabled: Boolean) = prefs.edit().putBoolean(ENABLED, enabled).apply()

    /**
     * True on a fresh install, since a missing key gives the default.
     */
    fun isFirstLaunch(): Boolean = prefs.getBoolean(FIRST_LAUNCH, true)

    fun setFirstLaunch(firstLaunch: Boolean) = prefs.edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply()

    /** The welcome screen is still to be shown (true until it has been). */
    fun hasPendingOnboarding(): Boolean = prefs.getBoolean(ONBOARDING_PENDING, true)

    fun setOnboardingPending(pending: Boolean) = prefs.edit().putBoolean(ONBOARDING_PENDING, pending).apply()

    fun saveAppVersion(version: String) = prefs.edit().putString(APP_VERSION, version).apply()

    fun setMigrationComplete(complete: Boolean) = prefs.edit().putBoolean(MIGRATION_COMPLETE, complete).apply()

    /**
     * The key names; changing one leaves the value saved under the old key unread on existing
     * installs.
     */
    private companion object {
        const val ENABLED = "branch_enabled"
        const val FIRST_LAUNCH = "first_launch"
        const val ONBOARDING_PENDING = "onboarding_pending"
        const val APP_VERSION = "app_version"
        const val MIGRATION_COMPLETE = "migration_complete"
    }
}

/** The events library's client id, kept between launches. */
class EventsSharedPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("events", Context.MODE_PRIVATE)

    /**
     * Null until setClientId has stored one.
     */
    fun getClientId(): String? = prefs.getString("client_id", null)

    fun setClientId(clientId: String) = prefs.edit().putString("client_id", clientId).apply()
}
