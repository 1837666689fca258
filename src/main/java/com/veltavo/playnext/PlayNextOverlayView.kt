/*
 * Shows a "play next" overlay with the next video's thumbnail, title, subtitle and extra info, and
 * a progress bar that counts down to zero. The view and a presenter resolved from Koin drive each
 * other. The presenter, which receives this view as its parameter, calls the PlayNextView methods
 * to fill in the content, show or hide the overlay and start, pause or resume the countdown. The
 * view reports clicks, thumbnail focus, the end of the countdown, detach and lifecycle stop back
 * to the presenter. The only state the view keeps is the current countdown animator.
 */
package com.veltavo.playnext

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.common.isGoogleTVBox
import com.veltavo.di.KoinProvider
import com.veltavo.utils.loadInto
import com.veltavo.utils.log.Logger
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.overlay.PlayerOverlay
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf

class PlayNextOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    koinInstance: Koin = KoinProvider.getKoin(context),
    private val objectAnimatorFactory: ObjectAnimatorFactory = ObjectAnimatorFactory(),
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerOverlay, PlayNextPresenter.PlayNextView,
    LifecycleObserver {

    companion object

    /**
     * The inject delegate is first read by init, so the presenter is built during construction.
     * The view lookups are declared earlier, so their lazy delegates already exist by then.
     */
    private val presenter: PlayNextPresenter by koinInstance.inject { parametersOf(this) }

    private val thumbnail: ImageView by lazy { findViewById(R.id.imageViewThumbnail) }
    private val textViewExtraInfo: TextView by lazy { findViewById(R.id.nextVideoExtraInfo) }
    private val closeLayout: View by lazy { findViewById(R.id.closeLayout) }
    private val textViewSubtitle: TextView by lazy { findViewById(R.id.nextVideoSubTitle) }
    private val textViewTitle: TextView by lazy { findViewById(R.id.nextVideoTitle) }
    private val progressBarCountdown: ProgressBar by lazy { findViewById(R.id.progressBarCountdown) }

    /**
     * Holds the running countdown animation. It is null before the first countdown and again after
     * one ends with its listener still attached.
     */
    private var animator: ObjectAnimator? = null

    init {
        presenter.onViewCreated()
    }

    /**
     * Click and focus listeners are only wired here, so they do nothing until a player is
     * attached. Tapping the bar or the thumbnail skips the rest of the countdown.
     */
    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        presenter.attachPlayer(player)

        progressBarCountdown.setOnClickListener {
            cancelCountdown()
        }

        thumbnail.setOnClickListener {
            cancelCountdown()
        }

        closeLayout.setOnClickListener {
            presenter.onCloseClicked()
        }

        thumbnail.setOnFocusChangeListener { view, hasFocus ->
            presenter.onThumbnailFocusChanged(view, hasFocus)
        }
    }

    override fun dismiss() {
        visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun setNextThumbnail(url: String) {
        thumbnail.loadInto(url, R.drawable.placeholder8v5)
        // On a Google TV box, the thumbnail takes focus so the remote can act on it straight away.
        if (context.isGoogleTVBox()) {
            thumbnail.requestFocusFromTouch()
        }
    }

    override fun setNextTitle(title: String) {
        textViewTitle.text = title
    }

    override fun setNextSubtitle(title: String) {
        textViewSubtitle?.text = title
    }

    override fun setNextExtraInfo(extraInfo: String) {
        textViewExtraInfo.text = extraInfo
    }

    override fun startCountdown(startProgress: Int, duration: Long) {
        Logger.debug("setCountdownProgressBar, $startProgress - $duration")
        // The max is fixed at 1000, so startProgress is on a 0..1000 scale. For example, a start
        // of 500 with a duration of 5000 drains half a bar in 5 s.
        progressBarCountdown?.max = 1000
        progressBarCountdown?.progress = startProgress
        // Dropping the previous animator's listeners stops its end from reaching the presenter
        // once it has been replaced.
        animator?.removeAllListeners()
        animator = objectAnimatorFactory.ofInt(progressBarCountdown, "progress", startProgress, 0).apply {
            this.duration = duration
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                // Android also calls onAnimationEnd after a cancel, so a cancelled countdown still
                // reports finished unless its listeners were removed first.
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    presenter.onCountdownFinished()
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Only the listeners are removed. The animator reference is kept, so pauseCountdown and
     * resumeCountdown still act on it, but its end no longer reaches the presenter.
     */
    override fun clearAnimator() {
        animator?.removeAllListeners()
    }

    /**
     * This does nothing when no countdown is running.
     */
    override fun resumeCountdown() {
        animator?.resume()
    }

    override fun pauseCountdown() {
        animator?.pause()
    }

    /**
     * The presenter is notified first, and then the countdown is stopped from calling
     * onCountdownFinished.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
        clearAnimator()
    }

    /**
     * Listeners are removed before onPlayNextClicked, so the same countdown cannot also report
     * finished.
     */
    private fun cancelCountdown() {
        clearAnimator()
        presenter.onPlayNextClicked()
    }

    /**
     * This only runs when the view is registered as an observer of a lifecycle. A stop then keeps
     * the countdown from finishing into the presenter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleStop() {
        clearAnimator()
    }
}
