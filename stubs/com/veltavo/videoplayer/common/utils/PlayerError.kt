// Stand-in for the video player SDK's error kinds (the engine is not rebuilt), each with its code.
package com.veltavo.videoplayer.common.utils

sealed class PlayerError(val code: Int) {
    class General(code: Int) : PlayerError(code)
    open class ContentError(code: Int) : PlayerError(code) {
        class Sub(code: Int) : ContentError(code)
    }
    sealed class Composite(code: Int) : PlayerError(code) {
        object Content : Composite(3000)
        object Failure : Composite(3001)
    }
    sealed class Playback(code: Int) : PlayerError(code) {
        object Source : Playback(4000)
        object Renderer : Playback(4001)
        class Http(code: Int) : Playback(code)
        class Network(code: Int) : Playback(code)
        object Other : Playback(4999)
    }
    sealed class Resolver(code: Int) : PlayerError(code) {
        object MobileDataNotAllowed : Resolver(5000)
        object ContentUnavailable : Resolver(5004)
        object NotEntitled : Resolver(10000)
        object SessionExpired : Resolver(5001)
        object AccessDenied : Resolver(5002)
    }
}
