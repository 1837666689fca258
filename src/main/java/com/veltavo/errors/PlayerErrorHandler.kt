/*
 * Turns player-state and content-resolver failures into messages on an error view, checking
 * connectivity first so an offline device gets a no-connection message instead of the mapped
 * error. attachLifecycle must be called to register for ON_DESTROY and to subscribe to both
 * streams, whose subscriptions share one CompositeDisposable cleared on destroy. VideoError states
 * and resolver errors are mapped by ErrorMapper to PlayerError subtypes, and every message goes
 * through showErrorMessage, which skips handled errors and refreshes the view's online state. A
 * mobile-data refusal sets retryPending, which the next allowed connectivity change passes to the
 * player view before resuming playback.
 */
package com.veltavo.errors

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.core.VideoPlayerState.ShowOfflineThumbnail
import com.veltavo.videoplayer.common.core.VideoPlayerState.VideoError
import com.veltavo.videoplayer.common.providers.ContentResolverResult
import com.veltavo.videoplayer.common.providers.ContentResolverResult.Empty
import com.veltavo.videoplayer.common.providers.ContentResolverResult.Error
import com.veltavo.videoplayer.common.utils.PlayerError
import com.veltavo.videoplayer.PlayerMessages
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.PlaybackControls
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class PlayerErrorHandler(
    private val playerView: PlayerView,
    private val errorView: ErrorView,
    private val discoveryPlayer: DiscoveryPlayer,
    private val connectivityProvider: ConnectivityProvider,
    private val streamOverMobileUseCase: StreamOverMobileUseCase,
    private val castInteractor: CastInteractor
) : LifecycleObserver,
    PlayerErrorCallbacks {

    /**
     * The same DiscoveryPlayer seen through its PlaybackControls and PlayerSource interfaces.
     */
    private val playbackControls: PlaybackControls = discoveryPlayer

    private val playerStateSource: PlayerSource = discoveryPlayer

    private var disposables = CompositeDisposable()

    /**
     * Emits on every connectivity change, whether or not streaming is allowed; callers see it only
     * as retryObservable.
     */
    private val retrySubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    val retryObservable: Observable<Unit> = retrySubject
    /**
     * Set only by a MobileDataNotAllowed resolver error and cleared once streaming is allowed
     * again.
     */
    private var retryPending = false

    /**
     * The subscriptions made here live until ON_DESTROY clears the shared disposables.
     */
    fun attachLifecycle(lifecycle: Lifecycle) {
        registerLifecycle(lifecycle)
        observeResolverResults()
        observePlayerState()
    }

    /**
     * Casting is stopped first, then the connectivity check decides whether local playback
     * resumes.
     */
    override fun onResumeRequested() = with(castInteractor) {
        this.stopCasting()
        onConnectivityChanged()
    }

    override fun onRetryClicked() = playerView.retry()

    override fun onConnectivityChanged() {
        // When streaming is not allowed, the error stays visible and retryPending keeps its value,
        // yet subscribers are still notified below.
        if (streamOverMobileUseCase.isStreamingAllowed()) {
            playerView.updateOnlineState(retryPending)
            retryPending = false
            playbackControls.resume()
            playerView.hideError()
        }
        retrySubject.onNext(Unit)
    }

    private fun registerLifecycle(lifecycle: Lifecycle) = with(lifecycle) { addObserver(this@PlayerErrorHandler) }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() { disposables.clear() }

    private fun isPlayerErrorState(it: VideoPlayerState) = it is VideoError || it is ShowOfflineThumbnail

    private fun observePlayerState() {
        // Only error-like states pass the filter, and handling moves to the main thread because it
        // updates views.
        disposables.add(playerStateSource.getPlayerStateObservable()
            .filter { isPlayerErrorState(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onPlayerState(it) })
    }

    private fun observeResolverResults() {
        // No observeOn here, so handling runs on the emitting thread; a stream error is wrapped as
        // a ContentResolverResult.Error and handled like an emitted one, after which the stream
        // ends.
        disposables.add(
            discoveryPlayer.getContentResolverObservable().subscribe(
                { handleResolverResult(it) },
                { handleResolverResult(ContentResolverResult.Error(error = it)) }
            )
        )
    }

    private fun onPlayerState(state: VideoPlayerState) {
        when (state) {
            is VideoError -> processVideoErrorIfConnected(state, ::handlePlayerError)
            is ShowOfflineThumbnail -> playerView.updateOnlineState(isOnline = false)
            else -> {}
        }
    }

    private fun handlePlayerError(errorState: VideoError) {
        // videoErrorMapper() returns a function applied to the state; any mapped type outside the
        // four listed is ignored.
        when (val error = ErrorMapper.videoErrorMapper()(errorState)) {
            is PlayerError.General -> showErrorCode(error.code, isHandled = errorState.isHandled)
            is PlayerError.ContentError -> showContentError(error, errorState)
            is PlayerError.Composite -> handleCompositeError(error)
            is PlayerError.Playback -> showPlaybackError(errorState.isHandled, error)
            else -> {}
        }
    }

    private fun showContentError(error: PlayerError, errorState: VideoError) {
        // Only the Sub variant gets the content message; any other ContentError is shown as a lost
        // connection.
        val errorMessage = if (error is PlayerError.ContentError.Sub) PlayerMessages.contentError else PlayerMessages.noConnection
        showErrorMessage(
            isHandled = errorState.isHandled,
            messageResId = errorMessage,
            showButton = true,
            errorCode = error.code.toString()
        )
    }

    private fun showPlaybackError(isHandled: Boolean, error: PlayerError.Playback) {
        // Source and Renderer are matched by equality, Http and Network by type; every other
        // playback error gets the generic text and no retry button.
        when (error) {
            PlayerError.Playback.Source -> {
                showErrorMessage(
                    isHandled = isHandled,
                    messageResId = PlayerMessages.playbackSourceError,
                    showButton = true,
                    errorCode = error.code.toString()
                )
            }
            PlayerError.Playback.Renderer -> {
                showErrorMessage(
                    isHandled = isHandled,
                    messageResId = PlayerMessages.playbackRendererError,
                    showButton = true,
                    errorCode = error.code.toString()
                )
            }
            is PlayerError.Playback.Http -> {
                showErrorMessage(
                    isHandled = isHandled,
                    messageResId = PlayerMessages.playbackHttpError,
                    showButton = true,
                    errorCode = error.code.toString()
                )
            }
            is PlayerError.Playback.Network -> {
                showErrorMessage(
                    isHandled = isHandled,
                    messageResId = PlayerMessages.noConnection,
                    showButton = true,
                    errorCode = error.code.toString()
                )
            }
            else -> {
                showErrorMessage(
                    isHandled = isHandled,
                    messageResId = PlayerMessages.playbackError,
                    showButton = false,
                    errorCode = error.code.toString()
                )
            }
        }
    }

    /**
     * Content stops playback and shows the generic message; every other composite shows its
     * numeric code.
     */
    private fun handleCompositeError(error: PlayerError.Composite) {
        when (error) {
            PlayerError.Composite.Content -> showGenericError()
            PlayerError.Composite.Failure -> showErrorCode(error.code)
            else -> showErrorCode(error.code)
        }
    }

    private fun handleResolverResult(result: ContentResolverResult) {
        when (result) {
            is Error -> processResolverErrorIfConnected(result, ::handleResolverError)
            is Empty -> playerView.updateOnlineState(isOnline = false)
            else -> {}
        }
    }

    private fun showGenericError() {
        // Playback is stopped before the message so the player does not keep running behind the
        // error.
        playbackControls.stop()
        showErrorMessage(
            messageResId = PlayerMessages.genericError,
            showButton = true
        )
    }

    private fun handleResolverError(contentResolverResult: Error) {
        // Every branch uses the default isHandled of false, so resolver errors are never
        // suppressed by that flag.
        when (val error = ErrorMapper.resolverErrorMapper().invoke(contentResolverResult)) {
            PlayerError.Resolver.MobileDataNotAllowed -> {
                showErrorMessage(
                    messageResId = PlayerMessages.mobileDataNotAllowed,
                    showButton = false,
                    errorCode = error.code.toString()
                )
                // Remembered so the next allowed connectivity change tells the player view a retry
                // is owed; no button is offered here.
                retryPending = true
            }
            PlayerError.Resolver.ContentUnavailable -> {
                showErrorMessage(
                    messageResId = PlayerMessages.contentUnavailable,
                    showButton = true,
                    errorCode = error.code.toString()
                )
            }
            PlayerError.Resolver.NotEntitled -> {
                showErrorMessage(
                    messageResId = PlayerMessages.notEntitled,
                    showButton = false,
                    errorCode = error.code.toString()
                )
            }
            PlayerError.Resolver.SessionExpired -> {
                showErrorMessage(
                    messageResId = PlayerMessages.sessionExpired,
                    showButton = true,
                    errorCode = error.code.toString()
                )
            }
            PlayerError.Resolver.AccessDenied -> {
                showErrorMessage(
                    messageResId = PlayerMessages.accessDenied,
                    showButton = true,
                    errorCode = error.code.toString()
                )
            }
            // The resolver mapper can also yield Composite.Content, which gets the same
            // stop-and-generic-message treatment.
            PlayerError.Composite.Content -> showGenericError()
            else -> {
                showErrorCode(error.code)
            }
        }
    }

    /**
     * Always shows the errorWithCode message with a button; a code of 1234 reaches the view as the
     * string "1234".
     */
    private fun showErrorCode(errorCode: Int, showButton: Boolean? = true, isHandled: Boolean = false) =
        showErrorMessage(isHandled, PlayerMessages.errorWithCode, true, errorCode.toString())

    private fun showErrorMessage(
        isHandled: Boolean = false,
        messageResId: Int,
        showButton: Boolean = false,
        errorCode: String = ""
    ) {
        // A handled error skips both the view and the online-state update.
        if (isHandled) return
        errorView.showError(
            errorMessageResId = messageResId,
            showButton = showButton,
            errorCode = errorCode,
            isAudioOnly = castInteractor.isCasting()
        )
        // Runs after every shown error, using the view's default argument.
        playerView.updateOnlineState()
    }

    /**
     * Connectivity is checked before mapping, so the specific handler runs only when the device is
     * online.
     */
    private fun processVideoErrorIfConnected(videoError: VideoError, process: (VideoError) -> Unit) {
        if (!showOfflineErrorIfNeeded()) {
            process(videoError)
        }
    }

    /**
     * Same gate as for video errors, applied to resolver errors.
     */
    private fun processResolverErrorIfConnected(
        resolverError: Error,
        process: (Error) -> Unit
    ) {
        if (!showOfflineErrorIfNeeded()) {
            process(resolverError)
        }
    }

    /**
     * Returns true once it has shown the no-connection message, telling callers to skip their own
     * error.
     */
    private fun showOfflineErrorIfNeeded(): Boolean {
        if (!isConnected()) {
            showErrorMessage(
                messageResId = PlayerMessages.noConnection,
                showButton = true
            )
            return true
        }

        return false
    }

    private fun isConnected() = connectivityProvider.isConnected()
}
