/*
 * Lifecycle events drive the reads: ON_START and ON_RESUME call subscribeToAdInfo, which reads on
 * an IO thread and publishes the result on the main thread into infoSubject. ON_PAUSE cancels any
 * read still pending. The getters read only the subject's latest value, so they return null until
 * a first read has finished.
 */
package com.veltavo.tve.ui.components.utils

import android.content.Context
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.tve.AmazonDeviceFlags
import com.veltavo.tve.data.model.events.AmazonAdClientInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import timber.log.Timber

/**
 * Reads the advertising identifier and the limit-ad-tracking flag, from Google Play Services
 * or, on Amazon devices, from the secure settings, and keeps the latest result in a stream.
 */
class AdvertisingIdUtils(
    private val appContext: Context,
    private val isFireTablet: Boolean,
    private val isAmazonOs: () -> Boolean = { AmazonDeviceFlags.amazonOS }
) : LifecycleEventObserver {

    // ON_PAUSE empties this with clear() and does not dispose it, so later ON_START or ON_RESUME
    // events can add new reads to it.
    private val disposables = CompositeDisposable()
    // Typed Any because it holds either an AmazonAdClientInfo or an AdvertisingIdClient.Info,
    // depending on the platform branch taken.
    private val infoSubject: BehaviorSubject<Any> = BehaviorSubject.create()

    // Returns null before any read completes, after a failed read, or if the stored type does not
    // match this branch's cast.
    fun getAdvertisingId(): String? {
        return if (isAmazonOs.invoke() || isFireTablet) {
            (infoSubject.value as? AmazonAdClientInfo)?.advertisingId
        } else {
            (infoSubject.value as? AdvertisingIdClient.Info)?.id
        }
    }

    @Suppress("ReturnValueIgnored")
    fun readAmazonAdInfo(): AmazonAdClientInfo {
        val cr = appContext.contentResolver

        // If the advertising_id setting is absent, advId is null and the !! below throws.
        val advId = Settings.Secure.getString(cr, "advertising_id")
        // getInt without a default throws SettingNotFoundException when the key is missing. Any
        // nonzero value means limited: 1 gives true and 0 gives false.
        val limitAdTracking = Settings.Secure.getInt(cr, "limit_ad_tracking") != 0

        return AmazonAdClientInfo(advId!!, limitAdTracking)
    }

    fun isLimitAdTrackingEnabled(): Boolean? {
        return if (isAmazonOs.invoke() || isFireTablet) {
            (infoSubject.value as? AmazonAdClientInfo)?.isLimitAdTrackingEnabled
        } else {
            (infoSubject.value as? AdvertisingIdClient.Info)?.isLimitAdTrackingEnabled
        }
    }

    fun getInfoStream(): Observable<Any> = infoSubject

    fun subscribeToAdInfo() {
        // Uses the same platform test as the getters, so the type pushed here matches the cast
        // they apply.
        if (isAmazonOs.invoke() || isFireTablet) {
            Single.fromCallable {
                readAmazonAdInfo()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    infoSubject.onNext(info)
                }, { t ->
                    Timber.e(t)
                }).addTo(disposables)
        } else {
            Single.fromCallable {
                // This blocking Play Services call is kept off the main thread by
                // subscribeOn(Schedulers.io()).
                AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    infoSubject.onNext(info)
                }, { t ->
                    Timber.e(t)
                }).addTo(disposables)
        }
    }

    // A normal start delivers both ON_START and ON_RESUME, so two reads run; each result replaces
    // the previous one in the subject.
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_RESUME -> subscribeToAdInfo()
            Lifecycle.Event.ON_PAUSE -> disposables.clear()
            else -> { // Do nothing
            }
        }
    }

    companion object
}
