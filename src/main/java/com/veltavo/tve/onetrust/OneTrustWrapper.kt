/*
 * Wraps the OneTrust headless SDK, starting it as an RxJava Completable and reading each
 * configured group's consent status from it. Events reach the app through OneTrustEventListener
 * objects, each forwarding to one callback; showPreferenceCenter only tells those listeners
 * SHOW_PREFERENCE_CENTER, and OneTrustEventTracker's methods do nothing.
 */
package com.veltavo.tve.onetrust

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.tve.onetrust.consents.ConsentCategory
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import io.reactivex.Completable
import java.util.Locale

/** OneTrust's events the app reacts to. */
enum class OneTrustEvent { INIT_PREFERENCE_CENTER, SHOW_PREFERENCE_CENTER, HIDE_PREFERENCE_CENTER, CONSENT_CHANGED }

/** Receives the SDK's events and hands them to one callback. */
class OneTrustEventListener {
    /**
     * Holds only the last callback set; events before one is set are dropped.
     */
    private var callback: ((OneTrustEvent) -> Unit)? = null

    fun setCallback(callback: (OneTrustEvent) -> Unit) {
        this.callback = callback
    }

    fun onEvent(event: OneTrustEvent) {
        callback?.invoke(event)
    }
}

/** Builds the SDK's start parameters. */
class OneTrustConfigBuilder {
    data class Config(val storageLocation: String, val domainId: String, val userId: String?)

    /**
     * Unset values stay empty, and the user id stays null, so build always returns a Config.
     */
    private var storageLocation = ""
    private var domainId = ""
    private var userId: String? = null

    fun setStorageLocation(location: String) = apply { storageLocation = location }
    fun setDomainId(id: String) = apply { domainId = id }
    fun setUserId(id: String?) = apply { userId = id }
    fun build() = Config(storageLocation, domainId, userId)
}

/** Where OneTrust's analytics would hear what the user did with the consent screens (not rebuilt). */
class OneTrustEventTracker {
    fun trackShown() = Unit
    fun trackConsents(consents: List<ConsentCategory>) = Unit
    fun trackEvent(event: OneTrustEvent) = Unit
}

/** The app's door to the OneTrust SDK. */
class OneTrustWrapper(context: Context, private val groupIds: List<String>) {
    private val sdk = OTPublishersHeadlessSDK(context)
    private val listeners = mutableListOf<OneTrustEventListener>()

    /**
     * Turns true once the SDK reports a successful start and is never reset here.
     */
    var isInitialized = false
        private set

    val consentCategories: List<ConsentCategory>
        get() = groupIds.map { ConsentCategory(it, sdk.getConsentStatusForGroupId(it) == 1) }

    fun addEventListener(listener: OneTrustEventListener) {
        listeners += listener
    }

    /** Starts the SDK with [config]; fails when there is none or the SDK refuses. */
    fun initSdk(config: OneTrustConfigBuilder.Config?): Completable = Completable.create { emitter ->
        if (config == null) {
            // Completable.create runs this block per subscription, so nothing starts until
            // subscribed; a null config fails before the SDK is touched.
            emitter.onError(IllegalStateException("no OneTrust config"))
            return@create
        }
        // The SDK gets the config's storage location and domain id with the device's default
        // language; the user id is not passed.
        sdk.startSDK(config.storageLocation, config.domainId, Locale.getDefault().language) { ok, error ->
            if (ok) {
                isInitialized = true
                emitter.onComplete()
            } else {
                // The SDK's error becomes the failure's message.
                emitter.onError(IllegalStateException(error))
            }
        }
    }

    fun showPreferenceCenter(activity: AppCompatActivity) {
        listeners.forEach { it.onEvent(OneTrustEvent.SHOW_PREFERENCE_CENTER) }
    }
}
