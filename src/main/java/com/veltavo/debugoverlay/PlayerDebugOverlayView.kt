/*
 * A debug overlay that, while attached to a window, subscribes to a debug manager's state stream
 * and renders each state it receives. Info states fill ten text rows and hide any row whose text
 * is null or empty. Visibility states show or hide the whole overlay. The manager and the info
 * helper both come from a Koin scope keyed "playerSession". Measuring is handed to a
 * MeasureHelper. Detaching releases the manager and drops the subscription.
 */
package com.veltavo.debugoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import com.veltavo.di.KoinProvider
import com.veltavo.di.SessionQualifiers
import com.veltavo.playerview.MeasureHelper
import com.veltavo.videoplayer.PlayerViewIds
import org.koin.core.Koin
import org.koin.core.scope.Scope
import io.reactivex.disposables.CompositeDisposable

class PlayerDebugOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    koinInstance: Koin = KoinProvider.getKoin(context)
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * getOrCreateScope returns the existing scope when one with this id already exists, so views
     * built with the same id share one set of session instances.
     */
    private val playerSessionScope: Scope =
        koinInstance.getOrCreateScope("playerSession", SessionQualifiers.playerSession())

    private val playerDebugViewManager: PlayerDebugViewManager by playerSessionScope.inject()
    private val extraDebugInfoHelper: ExtraDebugInfoHelper by playerSessionScope.inject()

    /**
     * The lookups are lazy, so child views are resolved on first use in showState, after inflation
     * has added them to this layout.
     */
    private val overlayDebugInfo: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY) }
    private val overlayErrorInfo: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_ERROR) }
    private val captionsInfo: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_CAPTIONS_LIST) }
    private val selectedCaption: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_SELECTED_CAPTION) }
    private val selectedAudio: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_SELECTED_AUDIO) }
    private val audioTracks: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_AUDIO_TRACKS) }
    private val playingVideoSegmentUrl: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_PLAYING_VIDEO_URL) }
    private val playingAudioSegmentUrl: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_PLAYING_AUDIO_URL) }
    private val loadingVideoSegmentUrl: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_LOADING_VIDEO_URL) }
    private val loadingAudioSegmentUrl: TextView by lazy { findViewById(PlayerViewIds.DEBUG_OVERLAY_LOADING_AUDIO_URL) }

    private val disposables = CompositeDisposable()

    private val measureHelper = MeasureHelper(this)

    /**
     * The overlay starts hidden; only a Visibility state with isVisible true shows it.
     */
    init {
        visibility = View.GONE
    }

    /**
     * Subscribing here and clearing in onDetachedFromWindow ties updates to window attachment, and
     * each reattach subscribes again. No scheduler is set, so showState runs on whatever thread
     * the observable emits on.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables.add(
            playerDebugViewManager
                .stateObservable()
                .subscribe { showState(it) }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // release() runs on every detach, before the subscription is cleared.
        playerDebugViewManager.release()
        disposables.clear()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The helper's width and height are passed to super as the measure specs.
        val measuredSize = measureHelper.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(measuredSize.width(), measuredSize.height())
    }

    fun showState(state: PlayerDebugState) {
        when (state) {
            is PlayerDebugState.Info -> {
                overlayDebugInfo.setTextOrHide(state.text)
                // Each row's text is looked up by key, and a null or empty result hides only that
                // row.
                overlayErrorInfo.setTextOrHide(extraDebugInfoHelper.formatInfo("Exception"))
                captionsInfo.setTextOrHide(extraDebugInfoHelper.formatInfo("AvailableCaptions"))
                audioTracks.setTextOrHide(extraDebugInfoHelper.formatInfo("AvailableAudios"))
                selectedCaption.setTextOrHide(extraDebugInfoHelper.formatInfo("SelectedCaptionTrack"))
                selectedAudio.setTextOrHide(extraDebugInfoHelper.formatInfo("SelectedAudioTrack"))
                // Segment URLs take both a stream kind and a stage, so the playing and loading
                // rows for video and audio are four separate lookups.
                playingVideoSegmentUrl.setTextOrHide(extraDebugInfoHelper.segmentUrl("VideoSegmentUrl", "Playing"))
                playingAudioSegmentUrl.setTextOrHide(extraDebugInfoHelper.segmentUrl("AudioSegmentUrl", "Playing"))
                loadingVideoSegmentUrl.setTextOrHide(extraDebugInfoHelper.segmentUrl("VideoSegmentUrl", "Loading"))
                loadingAudioSegmentUrl.setTextOrHide(extraDebugInfoHelper.segmentUrl("AudioSegmentUrl", "Loading"))
            }
            is PlayerDebugState.Visibility -> visibility = if (state.isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * When the row is hidden, its previous text is left in place, not cleared.
     */
    fun TextView.setTextOrHide(text: String?) {
        if (text.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            this.text = text
        }
    }
}
