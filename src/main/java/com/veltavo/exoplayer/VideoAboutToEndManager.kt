/*
 * Publishes true once playback reaches an "about to end" position, and false on each playback
 * start. The target comes from metadata when it is positive; otherwise it is derived from the
 * current playback position. Lifecycle start rebuilds the subscriptions, and each buffered event
 * with a non-disabled playback state reschedules the single pending position callback.
 * observeLifecycle must be called for the lifecycle hooks to run.
 */
package com.veltavo.exoplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.ads.ssai.AdTimeConverter
import com.veltavo.presenter.PlayerEventsCoordinator
import com.veltavo.utils.PlaybackPositionObserver
import com.veltavo.utils.log.Logger
import com.veltavo.videoplayer.ObservableSubject
import io.reactivex.disposables.CompositeDisposable

class VideoAboutToEndManager(
    private val playerEventsCoordinator: PlayerEventsCoordinator,
    private val playerTimeConversionUtil: AdTimeConverter,
    private val playbackPositionObserver: PlaybackPositionObserver
) : LifecycleObserver {
    /**
     * Zero means that metadata gave no value, or no metadata has arrived, so getAboutToEndTime
     * falls back to the position-based value.
     */
    private var videoAboutToEndMs: Long = 0L
    private var lifecycle: Lifecycle? = null
    private val aboutToEndSubject = ObservableSubject<Boolean>()
    val aboutToEndStream = aboutToEndSubject.listen()
    private val positionSubscription = CompositeDisposable()
    private val sessionSubscriptions = CompositeDisposable()

    fun observeLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Clearing first keeps repeated starts from duplicating subscriptions.
        clearSubscriptions()
        subscribeToEvents()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        clearSubscriptions()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    fun scheduleAboutToEnd() {
        getAboutToEndTime()?.let { aboutToEndTimeMs ->
            positionSubscription.clear()
            positionSubscription.addAll(playbackPositionObserver.observePositionReached(
                aboutToEndTimeMs,
                getPlaybackPositionMs())
                .subscribe {
                    Logger.log("Video about to end position REACHED!")
                    aboutToEndSubject.publish(true)
                })
        }
    }

    fun getAboutToEndTime(): Long? {
        // CSAI video ending 30 seconds before content end time
        return when {
            // Worked cases: a metadata value of 90000 gives 90000. With no value and a position of
            // 45000, the result is 15000. With a position of 0, the result is null and nothing is
            // scheduled.
            videoAboutToEndMs > 0L -> videoAboutToEndMs
            else -> getPlaybackPositionMs().let { if (it > 0L) it - 30000L else null }
        }
    }

    private fun getPlaybackPositionMs(): Long {
        // Stream time minus ad time. For example, 70000 − 10000 gives 60000 ms.
        return playerEventsCoordinator.getStreamTimeMs() -
                playerTimeConversionUtil.getAdTimeMs()
    }

    private fun subscribeToEvents() {
        sessionSubscriptions.addAll(
            playerEventsCoordinator.observeMetadata()
                .subscribe {
                    Logger.log("Metadata update - videoAboutToEndMs:${it?.videoAboutToEndMs}")
                    // A null value or null metadata resets the target to 0, which switches back to
                    // the position-based value.
                    videoAboutToEndMs = it?.videoAboutToEndMs ?: 0L
                },
            playerEventsCoordinator.observePlaybackStart()
                .subscribe {
                    Logger.log("playback start event")
                    aboutToEndSubject.publish(false)
                },
            playerEventsCoordinator.observePlaybackStart()
                    .buffer(playerEventsCoordinator.observeBuffered())
                    .flatMap { playerEventsCoordinator.observeMetadata().map { it.playbackState } }
                    .filter { !it.isDisabled }
                    .subscribe {
                        Logger.log("SessionStart and buffered event")
                        scheduleAboutToEnd()
                    }
        )
    }

    private fun clearSubscriptions() {
        sessionSubscriptions.clear()
        // The position callback is cleared too, so a stopped lifecycle cannot publish true.
        positionSubscription.clear()
    }
}
