package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.ComponentItem

/** What a card shows of an item: its kind of content, title, description and image. */
open class CardModel(
    val id: String,
    val template: String?,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val accessibilityLabel: String?
) {
    companion object {
        fun from(item: ComponentItem): CardModel =
            CardModel(item.id, item.kind, item.title, item.description, item.imageUrl, item.title)
    }
}
