/*
 * Checks two layers of player error handling under Robolectric: the mappers that turn
 * content-resolver results and video player states into PlayerError values, and
 * PlayerErrorHandler, which reacts to errors a DiscoveryPlayer reports by telling a view which
 * message, retry button and error code to show. The second test gives the handler a fake
 * connectivity provider whose state the test flips, so the same kind of failure is shown first as
 * offline and then by its own code.
 */
package com.veltavo.errors

import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.veltavo.player.cast.di.CastModule
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.PlayerMessages
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.providers.ContentResolverResult
import com.veltavo.videoplayer.common.utils.PlayerError
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** How player failures map to player errors, and what the error handling shows of them. */
@RunWith(RobolectricTestRunner::class)
class PlayerErrorRulesTest {
    /**
     * Stops the Koin context after each test so the next test starts without the previous test's
     * definitions.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Builds a Retrofit HttpException whose JSON error body holds one error with the given code;
     * the default leaves that code empty, so only the status decides, while 403 with the
     * geoblocked code reaches AccessDenied.
     */
    private fun http(code: Int, sonicCode: String = "") =
        HttpException(Response.error<Any>(code, """{"errors":[{"code":"$sonicCode"}]}""".toResponseBody("application/json".toMediaType())))

    @Test
    fun playbackInfoAndPlaybackFailuresMapToTheirErrors() {
        val resolver = ErrorMapper.resolverErrorMapper()
        fun resolved(error: Throwable) = resolver(ContentResolverResult.Error(error))
        assertEquals(PlayerError.Resolver.SessionExpired, resolved(http(401)))
        assertEquals(PlayerError.Resolver.AccessDenied, resolved(http(403, "access.denied.geoblocked")))
        assertEquals(PlayerError.Resolver.ContentUnavailable, resolved(http(404)))
        // A network failure from the resolver has no subtype of its own, so its code is read off
        // the General error.
        assertEquals(ErrorMapper.NETWORK_ERROR, (resolved(IOException()) as PlayerError.General).code)
        assertEquals(PlayerError.Composite.Failure, resolved(IllegalStateException()))

        val playback = ErrorMapper.videoErrorMapper()
        assertEquals(410, (playback(VideoPlayerState.VideoError(http(410))) as PlayerError.Playback.Http).code)
        assertEquals(ErrorMapper.NETWORK_ERROR, (playback(VideoPlayerState.VideoError(IOException())) as PlayerError.Playback.Network).code)
    }

    /**
     * One fake serves as both the player view and the error view, recording each shown error as
     * message, button flag and code (the audio-only flag is dropped) and counting hide calls.
     */
    private class Views : PlayerView, ErrorView {
        val shown = mutableListOf<Triple<Int, Boolean, String>>()
        var hidden = 0
        override fun showError(errorMessageResId: Int, showButton: Boolean, errorCode: String, isAudioOnly: Boolean) {
            shown += Triple(errorMessageResId, showButton, errorCode)
        }
        override fun hideError() {
            hidden++
        }
        override fun retry() {}
        override fun updateOnlineState(retryPending: Boolean, isOnline: Boolean) {}
    }

    @Test
    fun offlineTheNoConnectionMessageShowsAndAReturningNetworkResumes() {
        var connected = false
        // Reads the mutable connected flag on each call and registers no callback, so the test
        // announces network changes itself through onConnectivityChanged.
        val connectivity = object : ConnectivityProvider {
            override fun isConnected() = connected
            override fun isMobileDataConnected() = false
            override fun isWifiConnected() = connected
            override fun registerCallback(lifecycle: Lifecycle, networkCallback: ConnectivityManager.NetworkCallback) {}
        }
        val views = Views()
        val player = DiscoveryPlayer()
        val app = RuntimeEnvironment.getApplication()
        val handler = PlayerErrorHandler(views, views, player, connectivity, StreamOverMobileUseCase(app, connectivity), CastModule.castInteractor())
        val owner = object : LifecycleOwner {
            // createUnsafe skips the registry's main-thread checks, and the state is RESUMED
            // before the handler attaches.
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        handler.attachLifecycle(owner.lifecycle)

        player.reportContentResult(ContentResolverResult.Error(http(403)))
        // While offline even a 403 is shown as no connection, with the retry button and an empty
        // code.
        assertEquals(Triple(PlayerMessages.noConnection, true, ""), views.shown.last())

        connected = true
        handler.onConnectivityChanged()
        assertEquals(1, views.hidden)
        player.reportContentResult(ContentResolverResult.Error(http(403)))
        assertEquals(Triple(PlayerMessages.notEntitled, false, "10000"), views.shown.last())
        player.reportState(VideoPlayerState.VideoError(IOException()))
        // Video errors reach the view only once the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Triple(PlayerMessages.noConnection, true, "11000"), views.shown.last())
        player.reportState(VideoPlayerState.VideoError(IOException(), isHandled = true))
        shadowOf(Looper.getMainLooper()).idle()
        // An error already marked as handled adds nothing, so three errors stay recorded.
        assertEquals(3, views.shown.size)
    }
}
