/*
 * Hosts player pages in a modal activity and passes system events to three view models. Key
 * presses go to the player model before the default handling runs. Picture-in-picture changes go
 * to both the playback and pip models. When the user leaves the app and picture-in-picture is
 * enabled, the activity enters it. If the activity is stopped while in picture-in-picture, it
 * finishes.
 */
package com.veltavo.luna.mobile.presentation

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.veltavo.luna.mobile.presentation.viewmodel.PipViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PlaybackViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PlayerViewModel
import com.veltavo.luna.presentation.LunaBaseModalActivity
import com.veltavo.luna.presentation.PlayerHost
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

open class PlayerModalActivity : LunaBaseModalActivity(), PlayerHost {

    private val playerViewModel by viewModel<PlayerViewModel>()
    private val playbackViewModel by viewModel<PlaybackViewModel>()
    private val pipViewModel by viewModel<PipViewModel>()
    override var inPipMode = false

    override fun getPageLoaderFragment(): LunaPageLoaderFragment {
        return LunaPageLoaderFragment()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        playerViewModel.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        playbackViewModel.onPipModeChanged(isInPictureInPictureMode)
        pipViewModel.onPipModeChanged(isInPictureInPictureMode)
    }

    override fun onStop() {
        super.onStop()
        // If the activity stops while in picture-in-picture with the feature enabled, the activity
        // ends instead of lingering in the background.
        if (playbackViewModel.isPipEnabled() && isInPictureInPictureMode) {
            finish()
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The check runs inside a coroutine, so the activity may be finishing or destroyed by the
        // time it runs. That is why both states are checked before entering.
        lifecycleScope.launch {
            if (playbackViewModel.isPipEnabled()) {
                if (!isFinishing && !isDestroyed) {
                    enterPip()
                }
            }
        }
    }

    private fun enterPip() {
        try {
            val params = PictureInPictureParams.Builder()
            if (playbackViewModel.isAutoEnterPipEnabled()) params.setAutoEnterEnabled(true)
            enterPictureInPictureMode(params.build())
        } catch (e: IllegalStateException) {
            Timber.d("Error entering PiP mode")
        }
    }
}
