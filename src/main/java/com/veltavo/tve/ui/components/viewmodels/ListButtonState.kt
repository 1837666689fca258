package com.veltavo.tve.ui.components.viewmodels

import com.veltavo.luna.data.models.ContentKind
import com.veltavo.tve.ui.components.views.MyListButton

/** What a My List button is for: the item (by [tileName], its id), and whether it is on the list. */
class ListButtonState(
    val tileName: String?,
    val tileTitle: String?,
    val tileIsLive: Boolean,
    val tileContentKind: ContentKind,
    val description: String?,
    val thumbnail: String?,
    val isEnabled: Boolean,
    val contentUrl: String?,
    val listChangeListener: MyListButton.ListChangeListener?,
    val parentTitle: String?,
    val relatedAddedItems: List<String>?,
    val isInMyList: Boolean,
)
