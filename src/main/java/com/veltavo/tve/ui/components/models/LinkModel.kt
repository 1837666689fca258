/*
 * Card model for a link item. It keeps the item's images map and Link, and reads the target's name
 * for a network or its title for a video.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.data.models.Video

/** A link of a page: its own images by kind ([metadata]) and where it leads ([linkData]). */
class LinkModel(
    id: String,
    title: String?,
    description: String?,
    imageUrl: String?,
    val metadata: Map<String, String>?,
    private val link: ComponentItem.Link?
) : CardModel(id, ComponentItem.KIND_LINK, title, description, imageUrl, title) {

    /** The network a network link names, shown when it has no logo. */
    val networkName: String? = title

    fun linkData(): ComponentItem.Link? = link

    /** The title of the content the link leads to. */
    fun linkTitle(): String? = when (val target = link?.target) {
        is NetworkInfo2 -> target.name
        is Video -> target.title
        else -> null
    }

    companion object {
        /**
         * The item's images map becomes metadata, and the title serves as both accessibility text
         * and network name.
         */
        fun from(item: ComponentItem): LinkModel = LinkModel(item.id, item.title, item.description, item.imageUrl, item.images, item.link)
    }
}
