/*
 * Exposes a settable picture-in-picture flag on the activity that hosts a player.
 */
package com.veltavo.luna.presentation

/** An activity that hosts a player and knows whether it is in picture-in-picture mode. */
interface PlayerHost {
    var inPipMode: Boolean
}
