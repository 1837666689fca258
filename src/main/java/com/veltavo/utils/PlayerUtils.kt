/*
 * Small player and view helpers: a watcher over the player's position stream, a main-thread
 * poster, an all-or-nothing null check over arrays and an image loader with a placeholder.
 */
package com.veltavo.utils

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.veltavo.ads.ssai.AdTimeConverter
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.videoplayer.common.core.PlayerSource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Tells when the content reaches a position: at once when it is there already, else on the player's next move past it. */
class PlaybackPositionObserver(private val player: PlayerSource, private val adTimeConverter: AdTimeConverter) {
    fun observePositionReached(positionMs: Long, currentPositionMs: Long): Observable<Long> =
        if (currentPositionMs >= positionMs) {
            Observable.just(currentPositionMs)
        } else {
            // The converter's ad time is taken off each player position before comparing; with
            // 30000 ms of ads, a player position of 90000 counts as 60000. take(1) ends the stream
            // after the first match.
            player.positionChanges().map { it - adTimeConverter.getAdTimeMs() }.filter { it >= positionMs }.take(1)
        }
}

/** Runs view work on the main thread's next turn, once the view has settled. */
object ActionRunner {
    private val handler = Handler(Looper.getMainLooper())

    fun execute(action: () -> Unit) {
        // Posting to the main looper queues the action behind work already waiting there, even
        // when called from the main thread.
        handler.post(action)
    }
}

object DisposableUtils {
    fun addTo(disposable: Disposable, disposables: CompositeDisposable) = disposables.add(disposable)
}

/** All the values, when none is null; else null. */
fun <T : Any> Array<T?>.takeIfAllNotNull(): List<T>? = if (all { it != null }) map { it!! } else null

/** Shows [url]'s image here, the placeholder until it has loaded. */
fun ImageView.loadInto(url: String, placeholder: Int) {
    setImageResource(placeholder)
    loadImage(url)
}
