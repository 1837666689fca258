package com.veltavo.adtech.playeroverlays.interactiveads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltavo.ads.interactive.InteractiveAdView
import com.veltavo.ads.ssai.AdOverlayData
import com.veltavo.adtech.playeroverlays.PlayerOverlayIds
import com.veltavo.videoplayer.common.ads.AdsVideoPlayer
import com.veltavo.videoplayer.common.core.PlayerSource

/**
 * Default implementation of [InteractiveAdView] that includes a default Innovid presenter and allows
 * a custom presenter to be provided
 *
 * @property [createPresenter] is a lambda that returns an instance of [InteractiveAdsPresenter]. It can be
 * used to provide a custom implementation of the presenter.
 * */
public class InteractiveAdsOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    createPresenter: () -> InteractiveAdsPresenter =
        { InteractiveAdsOverlayPresenterFactory().getOrCreatePresenter(context) }
) : ConstraintLayout(context, attrs, defStyleAttr), InteractiveAdView {

    // Created on first use, which can be in bindPlayer, setOverlayData or onDetachedFromWindow.
    private val presenter: InteractiveAdsPresenter by lazy(createPresenter)

    override fun <V> bindPlayer(player: V) where V : PlayerSource, V : AdsVideoPlayer {
        presenter.attachView(this)
        presenter.attachPlayer(player)
    }

    override fun setOverlayData(overlayData: Any?) {
        // Null is forwarded to the presenter, while any value that is not AdOverlayData is
        // ignored.
        if (overlayData == null || overlayData is AdOverlayData) {
            presenter.setOverlayData(overlayData as? AdOverlayData)
        }
    }

    fun showSpinner() {
        // The spinner view must exist in this layout, or setting its visibility throws.
        findViewById<View>(PlayerOverlayIds.interactiveAdProgressSpinner).visibility = View.VISIBLE
    }

    fun hideSpinner() {
        findViewById<View>(PlayerOverlayIds.interactiveAdProgressSpinner).visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super<ConstraintLayout>.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super<ConstraintLayout>.onDetachedFromWindow()
        // The presenter is detached whenever the view leaves the window, after the layout's own
        // detach.
        presenter.detach()
    }
}
