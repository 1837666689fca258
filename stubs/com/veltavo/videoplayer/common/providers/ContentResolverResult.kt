// Stand-in for the video player SDK's content-resolution result (the engine is not rebuilt).
package com.veltavo.videoplayer.common.providers

sealed class ContentResolverResult {
    object Resolved : ContentResolverResult()
    object Empty : ContentResolverResult()
    class Error(val error: Throwable) : ContentResolverResult()
}
