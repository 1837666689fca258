package com.veltavo.debugoverlay

import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.veltavo.videoplayer.DiscoveryPlayer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/** What the debug overlay shows: its text, or whether it shows at all. */
sealed class PlayerDebugState {
    class Info(val text: String) : PlayerDebugState()
    class Visibility(val isVisible: Boolean) : PlayerDebugState()
}

/** Whether the player's debug overlay is turned on. */
class DebugSettings {
    var isOverlayEnabled = false
}

/** The overlay's on/off changes, as they happen. */
class DebugOverlayState(settings: DebugSettings) {
    val enabled: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(settings.isOverlayEnabled)
}

/** Extra facts the debug trackers collect (error, tracks, segment URLs), by name. */
class ExtraDebugInfoHelper {
    private val info = mutableMapOf<String, String>()

    fun put(key: String, value: String?) {
        if (value == null) info.remove(key) else info[key] = value
    }

    fun formatInfo(key: String): String? = info[key]?.let { "$key: $it" }

    fun segmentUrl(key: String, state: String): String? = info["$state$key"]?.let { "$state $key: $it" }
}

/** Five taps in quick succession on the player turn the debug overlay on or off. */
class DebugTouchHandler(private val settings: DebugSettings, private val state: DebugOverlayState) {
    private val taps = ArrayDeque<Long>()

    fun onTouchEvent(event: MotionEvent) {
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return
        taps.addLast(event.eventTime)
        while (taps.size > TAPS || event.eventTime - taps.first() > WINDOW_MS) taps.removeFirst()
        if (taps.size == TAPS) {
            taps.clear()
            settings.isOverlayEnabled = !settings.isOverlayEnabled
            state.enabled.onNext(settings.isOverlayEnabled)
        }
    }

    companion object {
        private const val TAPS = 5
        private const val WINDOW_MS = 2_000L
    }
}

/** Feeds the debug overlay with the player's state and position while it is turned on. */
class PlayerDebugViewManager(
    private val player: DiscoveryPlayer,
    private val state: DebugOverlayState,
    private val extraDebugInfoHelper: ExtraDebugInfoHelper
) {
    private val states = BehaviorSubject.create<PlayerDebugState>()
    private val disposables = CompositeDisposable()

    fun overlayEnabledChanges(): Observable<Boolean> = state.enabled.skip(1)

    fun stateObservable(): Observable<PlayerDebugState> = states

    fun start() {
        disposables.clear()
        disposables.addAll(
            state.enabled.subscribe { states.onNext(PlayerDebugState.Visibility(it)) },
            Observable.combineLatest(player.getPlayerStateObservable(), player.positionChanges().startWith(0L)) { playerState, position ->
                PlayerDebugState.Info("${playerState.javaClass.simpleName} at ${position / 1000}s of ${player.currentItem()?.videoId}")
            }.subscribe(states::onNext),
            player.getPlayerStateObservable().subscribe { extraDebugInfoHelper.put("Exception", (it as? com.veltavo.videoplayer.common.core.VideoPlayerState.VideoError)?.error?.toString()) }
        )
    }

    fun release() = disposables.clear()
}

/** Tells the user the debug overlay is now off. */
class DebugOverlayConfirmationDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage("Debug overlay turned off").setPositiveButton(android.R.string.ok, null).create()
}
