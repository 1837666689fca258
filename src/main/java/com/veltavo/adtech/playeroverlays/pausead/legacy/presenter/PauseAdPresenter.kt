/*
 * Ties the pause-ad overlay to the player's state stream: Paused starts an image download, while
 * any other state cancels it and hides the view. The URL comes from setOverlayData and the view
 * from attachView; if either is missing, a pause shows nothing. Downloads run on the IO scheduler
 * and touch the view on the main thread.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.veltavo.ads.ssai.AdOverlayData
import com.veltavo.utils.log.Logger
import com.veltavo.videoplayer.common.ads.AdPlayer
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.core.VideoPlayerState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.net.URL

/** What the pause-ad overlay view asks of its presenter. */
interface PauseAdOverlayPresenter {
    /** The overlay: the ad's image, shown or gone. */
    interface PauseAdOverlay {
        fun setBitmap(bitmap: Bitmap)
        fun setVisibility(visibility: Int)
    }

    fun <V> attachPlayer(player: V) where V : PlayerSource, V : AdPlayer
    fun setOverlayData(overlayData: Any?)
    fun attachView(view: PauseAdOverlay)
    fun release()
}

/**
 * Shows the pause ad while the player is paused, when the ad data names one ([AdOverlayData.pauseAdImageUrl]):
 * its image is fetched on each pause and shown once it arrives; playing again takes the overlay away.
 */
class PauseAdPresenter(private val contextReference: WeakReference<Context>) : PauseAdOverlayPresenter {
    private val playerSubscriptions = CompositeDisposable()
    private var view: PauseAdOverlayPresenter.PauseAdOverlay? = null
    private var imageUrl: String? = null
    private var image: Disposable? = null

    fun contextReference(): WeakReference<Context> = contextReference

    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : AdPlayer {
        playerSubscriptions.clear()
        // Every state other than Paused hides the overlay and cancels a pending download.
        playerSubscriptions.add(player.getPlayerStateObservable().subscribe { if (it == VideoPlayerState.Paused) showPauseAd() else hide() })
    }

    override fun setOverlayData(overlayData: Any?) {
        // Data of another type, or without an image, clears the URL, so later pauses show nothing.
        imageUrl = (overlayData as? AdOverlayData)?.pauseAdImageUrl
    }

    override fun attachView(view: PauseAdOverlayPresenter.PauseAdOverlay) {
        this.view = view
    }

    override fun release() {
        // Keeps the player subscription; only dispose clears that too.
        hide()
        view = null
    }

    fun dispose() {
        release()
        playerSubscriptions.clear()
    }

    private fun showPauseAd() {
        val url = imageUrl ?: return
        // Cancels a download still running from an earlier pause, so only the latest one can reach
        // the view.
        image?.dispose()
        // Fetches afresh on every pause with no cache; decodeStream's null for an undecodable
        // image makes fromCallable fail, so that case, like a network error, is only logged.
        image = Single.fromCallable { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap ->
                view?.setBitmap(bitmap)
                view?.setVisibility(View.VISIBLE)
            }, { Logger.i("Pause ad $url: $it") })
    }

    private fun hide() {
        image?.dispose()
        view?.setVisibility(View.GONE)
    }
}
