/*
 * Provides a ConstraintLayout base for player overlays that passes player attachment, view
 * teardown, window detachment and lifecycle stop on to a presenter. Subclasses supply that
 * presenter by overriding it; with the default null, each of these calls does nothing.
 */
package com.veltavo.overlay.extraoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.overlay.PlayerOverlay

open class BaseExtraOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerOverlay,
    ExtraOverlayPresenter.ExtraOverlayCallbacks, LifecycleObserver {
    open val presenter: ExtraOverlayPresenter? = null
    /**
     * Attaches the [player] to the overlay.
     *
     * @param player the player to be associated with the overlay
     */
    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        presenter?.attachPlayer(player)
    }

    fun onViewDestroyed() {
        presenter?.onViewDestroyed()
    }

    override fun onDetachedFromWindow() {
        // View requires overrides of onDetachedFromWindow to call super, so the framework's own
        // detach work runs before the presenter is told.
        super.onDetachedFromWindow()
        presenter?.onViewDetached()
    }

    /**
     * This runs only if the view has been added as an observer of some lifecycle, since it
     * registers nothing itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleStop() {
        presenter?.onStop()
    }

    override fun setVisibility(visible: Boolean) {
        // Hiding uses GONE rather than INVISIBLE, so the overlay also gives up its space in the
        // layout.
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
