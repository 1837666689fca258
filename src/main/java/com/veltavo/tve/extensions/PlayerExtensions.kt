/*
 * Gives the player's partner logo and fullscreen toggle their spoken descriptions and tells
 * whether a channel counts as live content.
 */
package com.veltavo.tve.extensions

import android.content.Context
import android.widget.ToggleButton
import com.veltavo.luna.data.models.LiveChannel
import com.veltavo.scigo.R

/** What a screen reader says for a partner's logo. */
fun Context.getPartnerLogoContentDescription(partnerName: String?): String = getPartnerDescription(partnerName)

/** Live content: a live stream or a channel's listing. */
fun LiveChannel.isLiveContent(): Boolean = isLiveStream() || isListing()

/** A toggle is read out as what pressing it does. */
fun ToggleButton.updateAccessibleName(isChecked: Boolean) {
    // A checked toggle reads as the fullscreen_exit string and an unchecked one as
    // fullscreen_enter.
    contentDescription = context.getString(if (isChecked) R.string.fullscreen_exit else R.string.fullscreen_enter)
}
