/*
 * Base card model for Luna items. from picks the subclass by item kind, so callers get a
 * VideoModel, LinkModel or CardModel2 typed as CardModel. Subclasses override headline and
 * networkLogoUrl where a card's main line or logo differs.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.ComponentItem

/** What a card shows of an item: its kind of content, title, description and image. */
open class CardModel(
    val id: String,
    val template: String?,
    val title: String?,
    description: String?,
    val imageUrl: String?,
    val accessibilityLabel: String?,
    /** The line above the title (a video's show). */
    val overline: String? = null,
    private val header: String? = null
) {
    /**
     * Never null: a missing description becomes an empty string.
     */
    val description: String = description.orEmpty()

    fun imageUrl(): String? = imageUrl

    /** What accessibility services read for the card. */
    fun accessibilityText(): String? = accessibilityLabel

    /** The heading over the card in a list (a season's first episode carries its season). */
    fun header(): String? = header

    /** The card's main line. */
    open fun headline(): String? = title

    /**
     * A plain card has no logo; this returns null unless a subclass overrides it.
     */
    open fun networkLogoUrl(): String? = null

    companion object {
        /** The model of [item]'s kind: a video, a link, a show, or another; [header] heads a video's card. */
        fun from(item: ComponentItem, header: String? = null): CardModel = when (item.kind) {
            // Only a video takes header; other kinds drop it. Unknown kinds become a plain
            // CardModel, with the kind as template and the title as accessibility text.
            ComponentItem.KIND_VIDEO -> VideoModel.from(item, header)
            ComponentItem.KIND_LINK -> LinkModel.from(item)
            ComponentItem.KIND_SHOW -> CardModel2.from(item)
            else -> CardModel(item.id, item.kind, item.title, item.description, item.imageUrl, item.title)
        }
    }
}
