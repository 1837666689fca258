/*
 * Republishes the user id emitted by the luna user feature to the publisher only while the app
 * process is in the foreground. observeLifecycle registers this object on the process lifecycle,
 * so ON_START subscribes and ON_STOP disposes, giving each foreground period a fresh subscription.
 * The stream runs on the io scheduler and is delivered on the main thread. An error is logged and
 * ends that subscription until the next start.
 */
package com.veltavo.tve.domain.usecases

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.veltavo.luna.LunaManager
import com.veltavo.tve.domain.publisher.SonicUserIdPublisher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ObserveSonicUserIdChanged(
    private val lunaSDK: LunaManager,
    val iSonicUserIdPublisherRegister: SonicUserIdPublisher
) : LifecycleEventObserver {

    private var subscription: Disposable? = null

    fun observeLifecycle() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun dispose() {
        subscription?.dispose()
    }

    private fun subscribeToUserId() {
        subscription = lunaSDK.userFeature()
            .observeUserId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { iSonicUserIdPublisherRegister.publish(it) },
                { Timber.e(it) }
            )
    }

    @Suppress("UNUSED_PARAMETER")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> subscribeToUserId()
            Lifecycle.Event.ON_STOP -> dispose()
            else -> Unit
        }
    }
}
