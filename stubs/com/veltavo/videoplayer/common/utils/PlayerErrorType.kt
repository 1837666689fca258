// Stand-in for the video player SDK's error types (the engine is not rebuilt).
package com.veltavo.videoplayer.common.utils

sealed class PlayerErrorType {
    sealed class Playback : PlayerErrorType() {
        /** The user may not watch this content without signing in or buying it. */
        object NotEntitled : Playback()
        object Other : Playback()
    }
}
