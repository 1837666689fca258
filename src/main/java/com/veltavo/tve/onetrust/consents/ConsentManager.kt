/*
 * Declares the app's privacy-consent contract: whether the consent SDK is on, the categories as an
 * Observable, starting and fetching through an activity as Completables, and startup driven by the
 * remote config. Being a DefaultLifecycleObserver, an implementation can be added to a lifecycle
 * and override only the callbacks it needs, since the others default to doing nothing.
 */
package com.veltavo.tve.onetrust.consents

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import io.reactivex.Completable
import io.reactivex.Observable

/** The user's privacy consents (a consent SDK behind it); observes the process lifecycle. */
interface ConsentManager : DefaultLifecycleObserver {
    fun isOneTrustEnabled(): Boolean

    /**
     * Each emission is a list of categories with their consent flags.
     */
    fun getConsentStatuses(): Observable<List<ConsentCategory>>

    /** Shows the preference center, starting the SDK first when needed. */
    fun startInitialization(activity: AppCompatActivity): Completable

    /** Starts the consent SDK once the remote config says it is enabled. */
    fun onConfigReady()

    fun getConsentGroupId(): String

    /** What the privacy policy link's alias contains: that page waits for the consents. */
    val privacyPolicyUrl: String

    /** Whether the user's consents are still to be fetched. */
    fun needsConsent(): Boolean

    /** Fetches the user's consents through the consent SDK; fails when it can't be started. */
    fun fetchConsents(activity: AppCompatActivity): Completable

    /** Called once at start: waits for the config. */
    fun initialize() = onConfigReady()
}

/** A consent category and whether the user consented to it. */
data class ConsentCategory(val groupId: String, val consented: Boolean)
