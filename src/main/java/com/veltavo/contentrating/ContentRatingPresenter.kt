package com.veltavo.contentrating

import com.veltavo.overlay.extraoverlay.ExtraOverlayPresenter
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.core.VideoPlayerState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/** Shows the content rating when playback starts, for a few seconds. */
class ContentRatingPresenter(private val callbacks: ExtraOverlayPresenter.ExtraOverlayCallbacks) : ExtraOverlayPresenter {
    private val disposables = CompositeDisposable()

    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        disposables.clear()
        disposables.add(
            player.getPlayerStateObservable().filter { it == VideoPlayerState.Playing }.take(1)
                .doOnNext { callbacks.setVisibility(true) }
                .flatMap { Observable.timer(DISPLAY_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread()) }
                .subscribe { callbacks.setVisibility(false) }
        )
    }

    override fun onStop() = disposables.clear()

    override fun onViewDestroyed() = callbacks.setVisibility(false)

    override fun onViewDetached() = disposables.clear()

    companion object {
        const val DISPLAY_SECONDS = 5L
    }
}
