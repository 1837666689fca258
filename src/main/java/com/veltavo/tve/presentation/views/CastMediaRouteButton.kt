/*
 * A cast button whose visibility and icon tint follow the button state of an activity-scoped
 * CastButtonViewModel. Construction sets up the Cast framework and sends clicks to the model.
 * Attaching to the window starts observing the model's state LiveData, with the activity as
 * lifecycle owner. Detaching removes that same observer instance, so state changes reach the view
 * only while it is attached.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton
import com.veltavo.common.findActivity
import com.veltavo.common.isTrue
import com.veltavo.luna.mobile.presentation.PlayerModalActivity
import com.veltavo.scigo.R
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel
import com.google.android.gms.cast.framework.CastButtonFactory
import kotlin.jvm.JvmOverloads

class CastMediaRouteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MediaRouteButton(context, attrs) {

    /**
     * findActivity() runs as soon as the button is constructed, and `!!` throws if the context
     * does not lead to an activity; the view model itself is resolved only on first access.
     */
    private val castButtonViewModelLazy = lazy(CastButtonViewModelProvider(findActivity()!!))

    private val castButtonViewModel: CastButtonViewModel by castButtonViewModelLazy

    private val castButtonStateObserver = Observer<CastButtonViewModel.CastButtonState> { onCastButtonStateChanged(it) }

    init {
        // The && check short-circuits in the layout editor, so the view model is never resolved
        // there and the Cast setup only runs when cast is enabled.
        if (!isInEditMode && castButtonViewModel.isCastEnabled().isTrue()) {
            findActivity()?.let {
                CastButtonFactory.setUpMediaRouteButton(it, this)
            }
        }
        setOnClickListener { castButtonViewModel.onCastButtonClicked() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observing starts only when cast is enabled, and onDetachedFromWindow checks the same
        // flag before removing the one shared observer.
        if (castButtonViewModel.isCastEnabled().isTrue()) {
            castButtonViewModel.getCastButtonState().observe(
                findActivity() as LifecycleOwner,
                castButtonStateObserver
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (castButtonViewModel.isCastEnabled().isTrue()) {
            castButtonViewModel.getCastButtonState().removeObserver(
                castButtonStateObserver
            )
        }
    }

    private fun onCastButtonStateChanged(castButtonState: CastButtonViewModel.CastButtonState) {
        // Inside PlayerModalActivity the button stays hidden whatever the state; elsewhere only
        // UNAVAILABLE hides it, so for example CONNECTED shows it with the connected tint.
        this.visibility = if ((findActivity() !is PlayerModalActivity) && castButtonState != CastButtonViewModel.CastButtonState.UNAVAILABLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updateIconTint(castButtonState)
    }

    private fun updateIconTint(castButtonState: CastButtonViewModel.CastButtonState) {
        val color = when (castButtonState) {
            CastButtonViewModel.CastButtonState.CONNECTED -> R.color.cast_icon_connected
            else -> R.color.cast_icon_not_connected
        }

        // The tint is applied again on every state change, so moving from CONNECTED to any other
        // state switches back to the not-connected colour.
        background.setTint(ContextCompat.getColor(context, color))
    }
}
