// Stand-in for the video player SDK's end-of-video event (the engine is not rebuilt).
package com.veltavo.videoplayer.common.events

class VideoCompleteEvent(val shouldPlayNext: Boolean)
