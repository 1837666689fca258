/*
 * Models the networks of the welcome screen, whose icon is either a drawable resource id or a
 * remote image URL.
 */
package com.veltavo.tve.domain.model

import androidx.annotation.DrawableRes

/** A network logo of the welcome screen: a bundled drawable or an image URL. */
sealed class ChannelIcon {
    data class Local(@DrawableRes val resId: Int) : ChannelIcon()
    data class Remote(val url: String) : ChannelIcon()
}

/** A network shown on the welcome screen. */
data class Channel(val name: String, val icon: ChannelIcon)
