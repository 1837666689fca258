/*
 * Hands the session's managers the player's metadata, playback-start and buffered streams as they
 * are, plus two positions. One is the raw stream position; the other is the content position, with
 * the converter's ad time taken off. At 150 000 ms on the stream with 30 000 ms of ads, the
 * content position is 120 000 ms. Signal events carry no data.
 */
package com.veltavo.presenter

import com.veltavo.ads.ssai.AdTimeConverter
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.common.contentmodel.MediaContent
import io.reactivex.Observable

/** A player event that carries nothing but its happening. */
sealed class PlayerEvent {
    object Signal : PlayerEvent()
}

/** What the player's presenter tells the view. */
sealed class PresenterEvent {
    object PlaybackEnded : PresenterEvent()
    class PlaybackState(val isPlaying: Boolean) : PresenterEvent()
}

/** The player's events as the session's managers read them, and where the player is. */
class PlayerEventsCoordinator(private val player: DiscoveryPlayer, private val adTimeConverter: AdTimeConverter) {
    fun observeMetadata(): Observable<MediaContent.Metadata> = player.metadataChanges()

    fun observePlaybackStart(): Observable<PlayerEvent.Signal> = player.playbackStarts()

    fun observeBuffered(): Observable<PlayerEvent.Signal> = player.bufferedEvents()

    /** Where the player is on the stream, ads included. */
    fun getStreamTimeMs(): Long = player.currentPositionMs()

    /** Where the player is in the content, ads left out. */
    fun getCurrentPositionMs(): Long = player.currentPositionMs() - adTimeConverter.getAdTimeMs()
}
