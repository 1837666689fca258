/*
 * Publishes when playback enters and leaves intro and recap skip sections, using ranges taken from
 * the latest metadata. A lifecycle start clears and rebuilds the event subscriptions. Later
 * buffered events with a non-disabled playback state call restartSkipSections, which cancels
 * pending position callbacks and schedules new ones. Every callback publishes onto one shared
 * subject, and the intro and recap streams are filtered from it. observeLifecycle must be called
 * for the start, stop and destroy hooks to run.
 */
package com.veltavo.exoplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.ads.ssai.AdTimeConverter
import com.veltavo.presenter.PlayerEvent
import com.veltavo.presenter.PlayerEventsCoordinator
import com.veltavo.skipsection.Section
import com.veltavo.utils.DisposableUtils
import com.veltavo.utils.PlaybackPositionObserver
import com.veltavo.utils.log.Logger
import com.veltavo.utils.takeIfAllNotNull
import com.veltavo.videoplayer.ObservableSubject
import com.veltavo.videoplayer.common.contentmodel.MediaContent
import com.veltavo.videoplayer.common.contentmodel.SectionRange
import com.veltavo.videoplayer.common.core.PlaybackState
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable

class SkipSectionManager(
    private val playerEventsCoordinator: PlayerEventsCoordinator,
    private val playerTimeConversionUtil: AdTimeConverter,
    private val playbackPositionObserver: PlaybackPositionObserver
) : LifecycleObserver {
    /**
     * Replaced on every metadata update; null means there is no section to schedule.
     */
    private var introSection: SectionRange? = null
    private var recapSection: SectionRange? = null

    private var lifecycle: Lifecycle? = null

    private val skipSectionSubject = ObservableSubject<Section>()
    /**
     * Both public streams share skipSectionSubject and narrow it by type, so each listener sees
     * only its own section kind.
     */
    val skipIntroStream = skipSectionSubject.listen()
            .filter { it is Section.Intro }
            .map { it as Section.Intro }
    val skipRecapStream = skipSectionSubject.listen()
            .filter { it is Section.Recap }
            .map { it as Section.Recap }
    /**
     * seekDisposables holds pending position callbacks and is cleared on every reschedule, while
     * sessionDisposables holds the event subscriptions and is cleared only on start and stop.
     */
    private val seekDisposables = CompositeDisposable()
    private val sessionDisposables = CompositeDisposable()

    fun observeLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Clearing first keeps a repeated ON_START from stacking duplicate subscriptions.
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

    fun restartSkipSections() {
        // Cancelling old callbacks before scheduling stops an earlier schedule from firing
        // alongside the new one.
        seekDisposables.clear()
        resetSkipSubject()
        // When the ranges overlap, only the one that starts first is scheduled, so the two
        // callbacks cannot fight over the active state.
        if (sectionsOverlap()) {
            scheduleEarliest()
        } else {
            // Recap is scheduled before intro; for ranges that do not overlap, order matters only
            // if both targets fire together.
            scheduleRecap()
            scheduleIntro()
        }
    }

    fun subscribeToEvents() {
        // Metadata is read from the same coordinator in two places: one keeps the stored sections
        // current, and one drives the session-start path.
        sessionDisposables.addAll(
                playerEventsCoordinator.observeMetadata()
                        .subscribe {
                            onMetadataUpdate(it)
                        },
                playerEventsCoordinator.observePlaybackStart()
                        .subscribe {
                            onPlaybackStart(it)
                        },
                playerEventsCoordinator.observePlaybackStart()
                        .buffer(playerEventsCoordinator.observeBuffered())
                        .flatMap { sessionStartStream() }
                        .filter { !it.isDisabled }
                        .subscribe {
                            onSessionStart(it)
                        }
        )
    }

    private fun clearSubscriptions() {
        sessionDisposables.clear()
        seekDisposables.clear()
    }

    fun scheduleIntro() {
        // Sections whose end is already behind the current position are skipped entirely.
        introSection
                ?.takeIf { hasNotAlreadyPassedSection(it) }
                ?.let { section ->
                    scheduleCallback(section.startMs.coerceAtLeast(1000L)) {
                        // Recap is turned off before intro is turned on, so listeners never see
                        // both active together.
                        skipSectionSubject.publish(Section.Recap(isActive = false))
                        skipSectionSubject.publish(Section.Intro(isActive = true, section = section))
                    }
                    scheduleCallback(section.endMs) {
                        skipSectionSubject.publish(Section.Intro(isActive = false))
                    }
                }
    }

    fun scheduleRecap() {
        recapSection
                ?.takeIf { hasNotAlreadyPassedSection(it) }
                ?.let { section ->
                    scheduleCallback(section.startMs.coerceAtLeast(1000L)) {
                        // The mirror of scheduleIntro: intro is turned off before recap is turned
                        // on.
                        skipSectionSubject.publish(Section.Intro(isActive = false))
                        skipSectionSubject.publish(Section.Recap(isActive = true, section = section))
                    }
                    scheduleCallback(section.endMs) {
                        skipSectionSubject.publish(Section.Recap(isActive = false))
                    }
                }
    }

    fun resetSkipSubject() {
        skipSectionSubject.publish(Section.Intro(isActive = false))
        skipSectionSubject.publish(Section.Recap(isActive = false))
    }

    fun sectionsOverlap(): Boolean {
        // Falls back to false when takeIfAllNotNull gives no pair, which happens when either
        // section is missing.
        return arrayOf(introSection, recapSection)
                .takeIfAllNotNull()
                ?.let { (introSection, recapSection) ->
                    introSection.overlapsSection(recapSection)
                } ?: false
    }

    fun scheduleEarliest() {
        // Can assume non-null values at this point
        arrayOf(introSection, recapSection)
                .takeIfAllNotNull()
                ?.let { (introSection, recapSection) ->
                    when {
                        // Ties go to intro. For example, intro 5000–20000 and recap 5000–8000
                        // schedule only the intro.
                        introSection.startMs <= recapSection.startMs -> scheduleIntro()
                        else -> scheduleRecap()
                    }
                }
    }

    fun scheduleCallback(position: Long, call: () -> Unit) {
        // Passes the target and the current playback position to the observer. The disposable is
        // kept in seekDisposables so that restartSkipSections and clearSubscriptions can cancel
        // it.
        playbackPositionObserver.observePositionReached(position, getPlaybackPositionMs())
                .subscribe { call() }
                .let {
                    DisposableUtils.addTo(it, seekDisposables)
                }
    }

    fun getPlaybackPositionMs(): Long {
        // Removes ad time from stream time. For example, a stream time of 70000 ms with 10000 ms
        // of ads gives 60000 ms.
        return playerEventsCoordinator.getStreamTimeMs() -
                playerTimeConversionUtil.getAdTimeMs()
    }

    private fun hasNotAlreadyPassedSection(skipSection: SectionRange): Boolean {
        // Uses getCurrentPositionMs rather than getPlaybackPositionMs. The end bound is inclusive,
        // so a position equal to endMs still counts as not passed.
        return playerEventsCoordinator.getCurrentPositionMs() <= skipSection.endMs
    }

    fun SectionRange.overlapsSection(skipSection: SectionRange): Boolean {
        // Both bounds are inclusive. For example, intro 0–5000 and recap 5000–9000 overlap,
        // because 5000 >= 5000 and 0 <= 9000.
        return endMs >= skipSection.startMs && startMs <= skipSection.endMs
    }

    private fun onSessionStart(session: PlaybackState) {
        Logger.log("SessionStart and buffered event")
        restartSkipSections()
    }

    private fun onPlaybackStart(event: PlayerEvent.Signal) {
        Logger.log("playback start event")
        // A new playback start marks both sections inactive until they are scheduled again.
        resetSkipSubject()
    }

    private fun onMetadataUpdate(metadata: MediaContent.Metadata?) {
        Logger.log("Metadata update - skipIntro:${metadata?.skipIntro}, skipRecap:${metadata?.skipRecap} ")
        // Null metadata clears both sections, so the next restart schedules nothing.
        introSection = metadata?.skipIntro
        recapSection = metadata?.skipRecap
    }

    private fun sessionStartStream() : ObservableSource<PlaybackState> =
            playerEventsCoordinator
                    .observeMetadata()
                    .map { it.playbackState }

    companion object
}
