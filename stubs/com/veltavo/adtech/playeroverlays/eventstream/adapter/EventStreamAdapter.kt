// Stand-in for the event-stream adapter of the Brightline interactive-ad SDK (not served by any
// registry, not rebuilt): it keeps the player callback the stream's ads would report to.
package com.veltavo.adtech.playeroverlays.eventstream.adapter

import com.veltavo.videoplayer.common.core.PlayerCallback

class EventStreamAdapter(val playerCallback: PlayerCallback?)
