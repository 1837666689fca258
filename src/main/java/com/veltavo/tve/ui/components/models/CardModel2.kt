/*
 * Show card model that adds item-dialog and My List fields to CardModel; the two factories differ
 * only in whether the show is marked as a favourite.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.NetworkInfo2

/** A card's item (a show) with what the item dialog and My List show of it. */
class CardModel2(
    id: String,
    template: String?,
    title: String?,
    description: String?,
    imageUrl: String?,
    accessibilityLabel: String?,
    val hasLabel: Boolean = false,
    val isFavorite: Boolean = false,
    val subtitle: String? = null,
    val isHighlighted: Boolean = false,
    val posterUrl: String? = imageUrl,
    val network: NetworkInfo2? = null,
    val rating: String? = null,
    val durationText: String? = null,
    val playUrl: String? = null,
    val networkName: String? = null,
    val seasonLabel: String? = null,
    val isLocked: Boolean = false,
    val genre: String? = null,
    val seriesTitle: String? = null,
    val relatedItems: List<String>? = null,
    val isAvailable: Boolean = true
) : CardModel(id, template, title, description, imageUrl, accessibilityLabel) {

    /**
     * Both factories fill only the base fields, with the kind as template and the title as
     * accessibility text. Every other field keeps its default, so posterUrl equals imageUrl and
     * isAvailable is true; favorite alone sets isFavorite.
     */
    companion object {
        /** A show of a page. */
        fun from(item: ComponentItem): CardModel2 =
            CardModel2(item.id, item.kind, item.title, item.description, item.imageUrl, item.title)

        /** An item on My List. */
        fun favorite(item: ComponentItem): CardModel2 =
            CardModel2(item.id, item.kind, item.title, item.description, item.imageUrl, item.title, isFavorite = true)
    }
}
