/*
 * Shows a server-side ad overlay that passes player binding, overlay data, visibility and
 * lifecycle events to a presenter, and renders the countdown and learn-more views the presenter
 * asks for. The presenter gets this view as its listener and is initialized during construction.
 * It gets the player in bindPlayer and is released when the view leaves the window. Child views
 * are looked up lazily by id and may be missing, so every update uses a safe call.
 */
package com.veltavo.ads.ssai

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.di.KoinProvider
import com.veltavo.videoplayer.PlayerViewIds
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.overlay.PlayerOverlay
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf

class ServerSideAdOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    koinInstance: Koin = KoinProvider.getKoin(context),
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerOverlay, LifecycleObserver,
    AdOverlayPresenter.AdOverlayPresenterListener {

    /**
     * Koin builds the presenter with this view as its parameter, so the presenter can call back
     * into setCountDownText and setLearnMoreTextVisibility; the first access is in init.
     */
    private val presenter by koinInstance
        .inject<AdOverlayPresenter> { parametersOf(this) }

    /**
     * This is null when the inflated layout has no view with this id, and writes to it are then
     * skipped.
     */
    private val learnMoreText: TextView? by lazy {
        findViewById(PlayerViewIds.TEXT_AD_LEARN_MORE)
    }

    private val dividerLearnMore: View? by lazy {
        findViewById(PlayerViewIds.DIVIDER_AD_LEARN_MORE)
    }

    private val adCountdownTimer: TextView? by lazy {
        findViewById(PlayerViewIds.TEXT_AD_COUNTDOWN)
    }

    init {
        presenter.initialize()
    }

    private fun onLearnMoreClicked(view: View) {
        presenter.onLearnMoreClicked()
    }

    private var visibilityListener: ((Int) -> Unit)? = null
    /**
     * Does nothing until setVisibilityChangeListener has stored a listener.
     */
    override fun notifyVisibilityListener(visibility: Int) {
        visibilityListener?.invoke(visibility)
    }

    override fun <V> bindPlayer(
        player: V,
    ) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        // Each bind replaces the previous click handler instead of adding another one.
        learnMoreText?.setOnClickListener(::onLearnMoreClicked)
        presenter.attachPlayer(player)
    }

    override fun bindOverlayData(overlayData: Any?) {
        // Data of any other type becomes null through the safe cast, so the presenter gets null
        // rather than a ClassCastException.
        presenter.setOverlayData(overlayData as? AdOverlayData)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.release()
    }

    /**
     * Runs only when a lifecycle this view has been added to as an observer reaches ON_STOP.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleStop() {
        presenter.onStop()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        presenter.onVisibilityChanged(visibility)
        super.onVisibilityChanged(changedView, visibility)
    }

    override fun hide() {
        this.visibility = View.GONE
    }

    fun setVisibilityChangeListener(listener: (Int) -> Unit) {
        this.visibilityListener = listener
    }

    override fun setCountDownText(timeLeft: String) {
        adCountdownTimer?.text = timeLeft
    }

    override fun setLearnMoreTextVisibility(visible: Boolean) {
        learnMoreText?.visibility = if (visible) View.VISIBLE else View.GONE
        // The divider follows the text, and GONE removes both from the layout instead of leaving
        // empty space.
        dividerLearnMore?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
