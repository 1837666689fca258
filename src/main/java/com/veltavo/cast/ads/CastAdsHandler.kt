/*
 * Translates cast session events into the local player's ad relays. Loaded ad breaks are mapped
 * and published, and playback updates are reduced to ad-break start and end events. It subscribes
 * once on construction. After bindLifecycle, ON_START resets the ad flag and resubscribes, ON_STOP
 * resets it and drops the subscription, and ON_DESTROY unregisters the observer.
 */
package com.veltavo.cast.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.cast.AdBreakMapper
import com.veltavo.player.cast.ads.CastAdBreak
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.utils.addTo
import com.veltavo.utils.log.Logger
import com.veltavo.videoplayer.VideoPlayer
import com.veltavo.videoplayer.common.plugin.ads.AdData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.disposables.CompositeDisposable

class CastAdsHandler(
    private val player: VideoPlayer,
    private val castInteractor: CastInteractor
) : LifecycleObserver {

    /**
     * Last known ad state. It is compared against castInteractor.isPlayingAd() so that each
     * transition is reported only once.
     */
    private var adPlaying = false
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var lifecycle: Lifecycle? = null

    init {
        subscribeToCastEvents()
    }

    private fun resetAdState() {
        adPlaying = false
        // This also ends the subscription made in init, so the ON_START that follows leaves
        // exactly one.
        disposables.clear()
    }

    private fun subscribeToCastEvents() {
        castInteractor
            .observeCastEvents()
            .subscribe {
                onCastEvent(it)
            }
            .addTo(disposables)
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    private fun onCastEvent(castEvent: CastEvent) {
        when (castEvent) {
            is CastEvent.AdBreaksLoaded -> dispatchAdBreakInfo(castEvent.adBreaks())
            is CastEvent.PlaybackUpdate -> {
                // only react when ad playback starts or stops, not on every update
                if (!adPlaying && castInteractor.isPlayingAd()) {
                    // For example, updates with isPlayingAd() false, true, true, false send one
                    // start at the second update and one end at the fourth.
                    adPlaying = true
                    sendAdBreakStarted()
                } else if (adPlaying && !castInteractor.isPlayingAd()) {
                    adPlaying = false
                    sendAdBreakEnded()
                }
            }
            else -> {}
        }
    }

    fun dispatchAdBreakInfo(adBreaks: List<CastAdBreak>) {
        Logger.d("dispatchAdBreakInfo: ${adBreaks.size}")
        // Each break goes through AdBreakMapper's converter, and an empty list is still published.
        player.adBreakRelay().publish(
            adBreaks.map { AdBreakMapper.converter().invoke(it) }
        )
    }

    fun sendAdBreakEnded() {
        // Start and end events carry the same fixed break details, not values read from the cast
        // session.
        player.adEventRelay().publish(AdEvent.AdBreakEnded(AdData.Break.Details(1, 0L, 0L)))
    }

    fun sendAdBreakStarted() {
        player.adEventRelay().publish(AdEvent.AdBreakStarted(AdData.Break.Details(1, 0L, 0L)))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle?.removeObserver(this)
        this.lifecycle = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        resetAdState()
        subscribeToCastEvents()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        resetAdState()
    }
}
