// Stand-in for the Brightline interactive-ad SDK's adapter (not served by any registry, not rebuilt).
package com.veltavo.adtech.playeroverlays.interactiveads.brightline.adapter

import android.content.Context
import com.veltavo.adtech.playeroverlays.eventstream.adapter.EventStreamAdapter

class BrightlineAdsAdapter(val context: Context, val eventStreamAdapter: EventStreamAdapter)
