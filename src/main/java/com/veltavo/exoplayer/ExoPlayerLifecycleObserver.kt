/*
 * Turns lifecycle callbacks and direct calls into signals on six separate event streams. Start,
 * pause and resume come from the lifecycle annotations, while reset and stop come only from the
 * public methods.
 */
package com.veltavo.exoplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.presenter.PlayerEvent
import com.veltavo.utils.lifecycle.LifecycleHelper
import com.veltavo.videoplayer.PublishSubjectEvent

/**
 * This class observes the lifecycle of its observer i.e we're interested in the onStart,
 * onPause and onResume calls to this observer. We then invoke the respective events to the
 * broadcaster
 */
internal class ExoPlayerLifecycleObserver : LifecycleObserver {

    val startEvents = PublishSubjectEvent<PlayerEvent>()
    val stopEvents = PublishSubjectEvent<PlayerEvent>()
    val releaseEvents = PublishSubjectEvent<PlayerEvent>()
    val resetEvents = PublishSubjectEvent<PlayerEvent>()
    val pauseEvents = PublishSubjectEvent<PlayerEvent>()
    val resumeEvents = PublishSubjectEvent<PlayerEvent>()
    /**
     * Must be assigned before dispatchStop runs, because reading an unassigned lateinit property
     * throws.
     */
    lateinit var lifecycleManager: LifecycleHelper

    fun resetPlayback() {
        resetEvents.broadcast(PlayerEvent.Signal)
    }

    fun dispatchStop() {
        dispatchStopIfVisible()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startEvents.broadcast(PlayerEvent.Signal)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseEvents.broadcast(PlayerEvent.Signal)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeEvents.broadcast(PlayerEvent.Signal)
    }

    /**
     * When visible, stop is broadcast before release, so listeners see them in that order; when
     * not visible, neither is sent.
     */
    private fun dispatchStopIfVisible() {
        if (lifecycleManager.isVisible()) {
            stopEvents.broadcast(PlayerEvent.Signal)
            releaseEvents.broadcast(PlayerEvent.Signal)
        }
    }
}
