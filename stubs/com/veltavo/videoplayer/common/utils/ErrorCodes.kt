// Stand-in for the video player SDK's error codes (the SDK is not rebuilt): the API's refusal of
// content the user is not entitled to.
package com.veltavo.videoplayer.common.utils

object ErrorCodes {
    sealed class Api(val code: Int) {
        object NotEntitled : Api(403)
    }
}
