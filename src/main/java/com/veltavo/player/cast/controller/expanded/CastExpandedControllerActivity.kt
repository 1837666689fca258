package com.veltavo.player.cast.controller.expanded

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/** The full-screen remote control of what is being cast (from the media notification too). */
class CastExpandedControllerActivity : ExpandedControllerActivity()
