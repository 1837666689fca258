/*
 * A player overlay with one button that lets the viewer skip an intro or a recap. When the view is
 * built, it gets a PlayNextPresenter from Koin's root scope, passing this view as the parameter,
 * and starts it. attachPlayer hands the player to the presenter and wires the button click. The
 * two show-state callbacks set the button label and move focus to it. A click reports the skip
 * type that the current label stands for, and detaching from the window releases the presenter.
 */
@file:OptIn(org.koin.core.annotation.KoinInternal::class)

package com.veltavo.skipsection

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import com.veltavo.di.KoinComponentHolder
import com.veltavo.utils.ActionRunner
import com.veltavo.videoplayer.PlayerIntegers
import com.veltavo.videoplayer.PlayerStrings
import com.veltavo.videoplayer.PlayerViewIds
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.overlay.PlayerOverlay
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf

class SkipIntroRecapOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    koinInstance: Koin = KoinComponentHolder.getKoin()
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerOverlay, PlayNextPresenter.Listener, LifecycleObserver {

    /**
     * Looked up on first access, so the inflated layout must contain this id by the time any
     * caller touches the button.
     */
    private val skipIntroRecapButton: Button by lazy {
        findViewById<Button>(PlayerViewIds.skip_intro_recap_button)
    }

    // Resolved from the root Koin scope on first use, with this view as the presenter's parameter
    private val presenter: PlayNextPresenter by koinInstance.scopeRegistry.rootScope.let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The synchronized lazy resolves the presenter once, even if two threads reach it
            // together.
            scope.get<PlayNextPresenter>(PlayNextPresenter::class, null) {
                parametersOf(this@SkipIntroRecapOverlayView)
            }
        }
    }

    init {
        // Reading presenter here forces the Koin lookup during construction. This works only
        // because the delegate above is declared before this block; moved above it, the delegate
        // would still be uninitialized.
        presenter.start()
    }

    // region Panel View Overrides.
    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        presenter.attachPlayer(player)
        // Each attach replaces the previous listener, and skipType is read at click time rather
        // than at attach time.
        skipIntroRecapButton.setOnClickListener {
            presenter.onSkipClicked(skipType)
        }
    }

    override fun getSkipIntroRecapTimeOutInSeconds() = resources.getInteger(PlayerIntegers.skip_intro_recap_timeout)

    override fun requestButtonFocus() {
        ActionRunner.execute {
            skipIntroRecapButton.requestFocus()
        }
    }
    // endregion

    override fun showSkipIntroState() {
        skipIntroRecapButton.text = resources.getString(PlayerStrings.skip_intro)
        requestButtonFocus()
    }

    override fun showSkipRecapState() {
        skipIntroRecapButton.text = resources.getString(PlayerStrings.skip_recap)
        requestButtonFocus()
    }

    /**
     * Derives the type from the label. If the text equals the skip_recap string, the result is
     * SKIP_RECAP; any other text, including an unset label, gives SKIP_INTRO.
     */
    private val skipType: PlayNextPresenter.PlayNextView
        get() = if (skipIntroRecapButton.text.toString() == resources.getString(PlayerStrings.skip_recap)) {
            PlayNextPresenter.PlayNextView.SKIP_RECAP
        } else {
            PlayNextPresenter.PlayNextView.SKIP_INTRO
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The presenter is released after the superclass has handled detaching.
        presenter.release()
    }
}
