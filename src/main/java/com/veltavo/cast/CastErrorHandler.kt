/*
 * Turns player-error events from the cast interactor into an error state on the player state
 * relay. Its subscriptions live in one CompositeDisposable. After bindLifecycle registers the
 * handler, ON_START clears and resubscribes, ON_STOP clears, and ON_DESTROY unregisters the
 * observer.
 */
package com.veltavo.cast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.Relay
import com.veltavo.videoplayer.common.core.PlayerState
import com.veltavo.videoplayer.common.utils.player.constants.SharedConstants
import io.reactivex.disposables.CompositeDisposable

class CastErrorHandler(
    private val castInteractor: CastInteractor,
    private val playerStateObservable: Relay<PlayerState>
) : LifecycleObserver {

    /**
     * clear() disposes the held subscription but keeps the container usable, so onStart can add a
     * new one.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var lifecycle: Lifecycle? = null

    private fun clearSubscriptions() {
        disposables.clear()
    }

    fun subscribeToCastErrors() {
        castInteractor
            .observeCastEvents()
            .filter {
                // Only events equal to CastEvent.PlayerError pass, and every other cast event is
                // dropped.
                it == CastEvent.PlayerError
            }
            .subscribe {
                onCastErrorEvent(it)
            }
            .addTo(disposables)
    }

    private fun onCastErrorEvent(castEvent: CastEvent) {
        reportUnrecoverableError()
    }

    fun reportUnrecoverableError() {
        // Each report builds a new exception, and its message is also passed separately into the
        // error state.
        val exception = Exception("Unrecoverable error on cast remote player")
        playerStateObservable.publish(
            PlayerState.Error(
                SharedConstants.PLAYER_ID,
                exception,
                exception.message
            )
        )
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The ?. makes this a no-op when no lifecycle was bound.
        lifecycle?.removeObserver(this)
        this.lifecycle = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Clearing first means a repeated start leaves a single active subscription instead of
        // stacking duplicates.
        clearSubscriptions()
        subscribeToCastErrors()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        clearSubscriptions()
    }
}
