/*
 * Drives the OneTrust consent SDK behind the ConsentManager interface, using feature config to
 * decide whether it is enabled and which storage location and domain id to pass. Initialization
 * runs from onConfigReady on each enabled config emission, or from startInitialization, which also
 * shows the preference center. Both paths register the event listener first, so SDK events reach
 * handleConsentEvent, which pushes the current consent categories into a replaying subject and
 * tracks them. Subscriptions live in one composite that onDestroy disposes.
 */
package com.veltavo.tve.onetrust

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.LunaManager
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.onetrust.consents.ConsentCategory
import com.veltavo.tve.onetrust.consents.ConsentManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class OneTrustManager(
    private val lunaSDK: LunaManager,
    private val oneTrustWrapper: OneTrustWrapper,
    private val oneTrustConfigBuilder: OneTrustConfigBuilder,
    private val oneTrustEventTracker: OneTrustEventTracker,
    private val eventListener: OneTrustEventListener,
    private val config: GetConfigUseCase
) : ConsentManager {
    private val disposables = CompositeDisposable()

    /**
     * Keeps the latest consent list for late subscribers. Until it has a value, needsConsent
     * treats consent as still required.
     */
    private val consentsSubject: BehaviorSubject<List<ConsentCategory>> = BehaviorSubject.create()

    private val userId
        get() = lunaSDK.userFeature().userId()

    override fun isOneTrustEnabled() = config.getFeaturesConfig()?.oneTrust?.enabled ?: false

    override fun getConsentStatuses(): Observable<List<ConsentCategory>> {
        return consentsSubject
    }

    /**
     * There are three cases. An initialized SDK shows the preference center and tracks it. An
     * enabled but uninitialized SDK registers the listener, initializes, then re-enters this
     * method to land in the first case. Otherwise the Completable fails.
     */
    override fun startInitialization(activity: AppCompatActivity): Completable =
        when {
            oneTrustWrapper.isInitialized -> Completable.fromAction {
                oneTrustWrapper.showPreferenceCenter(activity)
                oneTrustEventTracker.trackShown()
            }
            isOneTrustEnabled() -> {
                registerEventListener()
                oneTrustWrapper
                    .initSdk(buildConfig())
                    // after the SDK init completes, run again to show the preference center
                    .andThen(Completable.defer { startInitialization(activity) })
            }
            else -> Completable.error(Throwable("Unable to initialise OneTrust SDK - consent is enabled"))
        }

    private fun buildConfig(): OneTrustConfigBuilder.Config? =
        buildFeatureData()?.let {
            oneTrustConfigBuilder
                .setStorageLocation(it.storageLocation)
                .setDomainId(it.domainId)
                .setUserId(userId)
                .build()
        }

    private fun registerEventListener() {
        eventListener.setCallback { handleConsentEvent(it) }
        oneTrustWrapper.addEventListener(eventListener)
    }

    /**
     * Every event except HIDE_PREFERENCE_CENTER re-reads the wrapper's categories, emits them and
     * tracks them. Every event, including the hide, is tracked itself.
     */
    private fun handleConsentEvent(event: OneTrustEvent) {
        if (event != OneTrustEvent.HIDE_PREFERENCE_CENTER) {
            val consents = oneTrustWrapper.consentCategories
            consentsSubject.onNext(consents)
            oneTrustEventTracker.trackConsents(consents)
        }
        oneTrustEventTracker.trackEvent(event)
    }

    /**
     * Returns null when the features config, its oneTrust entry or its payload is absent. An
     * absent storage location or domain id becomes an empty string.
     */
    private fun buildFeatureData(): OTFeatureData? =
        config.getFeaturesConfig()?.oneTrust?.payload?.run {
            OTFeatureData(
                storageLocation.orEmpty(),
                domainId.orEmpty()
            )
        }

    private fun initOneTrust() {
        oneTrustWrapper
            .initSdk(buildConfig())
            .subscribe(
                {
                    Timber.d("OneTrust : init complete")
                    // Emits the post-init consent state, so subscribers and needsConsent see a
                    // value without waiting for a user action.
                    handleConsentEvent(OneTrustEvent.INIT_PREFERENCE_CENTER)
                },
                { Timber.d("OneTrust : sdk init error $it") }
            )
            .addTo(disposables)
    }

    override fun onConfigReady() {
        config.observeConfig()
            .subscribe {
                if (isOneTrustEnabled()) {
                    registerEventListener()
                    initOneTrust()
                }
            }
            .addTo(disposables)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        disposables.dispose()
    }

    private data class OTFeatureData(
        val storageLocation: String = "",
        val domainId: String = ""
    )

    override fun getConsentGroupId(): String = "ca-do-not-sell"

    override val privacyPolicyUrl: String = "privacy"

    /**
     * For example, with OneTrust enabled and no consent emitted yet this returns true. After the
     * first handleConsentEvent that isn't a hide, hasValue is true, so it returns false.
     */
    override fun needsConsent(): Boolean = isOneTrustEnabled() && !consentsSubject.hasValue()

    override fun fetchConsents(activity: AppCompatActivity): Completable = startInitialization(activity)

    companion object {
        const val SCHEMA_VERSION = 8
    }
}
