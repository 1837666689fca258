/*
 * Pause-ad overlay view that passes player binding and overlay data to a presenter, then draws the
 * bitmap the presenter sends back through setBitmap. The presenter is built lazily from
 * createPresenter the first time bindPlayer, setOverlayData or window attachment reaches it. It is
 * attached to this view on window attach and released on detach.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltavo.ads.pausead.PauseAdOverlayView
import com.veltavo.adtech.playeroverlays.PlayerOverlayIds
import com.veltavo.adtech.playeroverlays.pausead.legacy.presenter.PauseAdOverlayPresenter
import com.veltavo.adtech.playeroverlays.pausead.legacy.presenter.PauseAdPresenterFactory
import com.veltavo.videoplayer.common.ads.AdPlayer
import com.veltavo.videoplayer.common.core.PlayerSource

class PauseAdOverlayViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    createPresenter: () -> PauseAdOverlayPresenter = {
        PauseAdPresenterFactory().providePresenter(context)
    }
) : ConstraintLayout(context, attrs, defStyleAttr), PauseAdOverlayView,
    PauseAdOverlayPresenter.PauseAdOverlay {

    private val presenter by lazy(createPresenter)

    override fun <V> bindPlayer(player: V) where V : PlayerSource, V : AdPlayer {
        presenter.attachPlayer(player)
    }

    override fun setOverlayData(overlayData: Any?) {
        presenter.setOverlayData(overlayData)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.release()
    }

    override fun setBitmap(bitmap: Bitmap) {
        // Requires a descendant with the pauseAdImage id, which is looked up again on every call.
        findViewById<ImageView>(PlayerOverlayIds.pauseAdImage).setImageBitmap(bitmap)
    }
}
