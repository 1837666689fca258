package com.veltavo.tve.ui.components.utils

import com.veltavo.luna.data.models.ComponentItem

/** What a link's card shows of an image set: the image of one kind. */
class LinkMetadata(val imageUrl: String?)

/** A link's logo (a network's), when it has one. */
fun Map<String, String>?.linkMetadataOrNull(): LinkMetadata? = this?.get("logo")?.let { LinkMetadata(it) }

/** A link's poster, when it has one. */
fun Map<String, String>?.posterLinkMetadataOrNull(): LinkMetadata? = this?.get("poster")?.let { LinkMetadata(it) }

/** The main image of the content a link leads to, when it has one. */
fun ComponentItem.Link?.toLinkMetadata(): LinkMetadata? =
    this?.images?.let { it["default"] ?: it.values.firstOrNull() }?.let { LinkMetadata(it) }
