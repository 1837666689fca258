package com.veltavo.tve.ui.components.factories.contentgrid

/**
 * How a grid lays out its cards: [columnCount] columns (a horizontal rail when not above 0), the
 * layout it shows while empty, and whether items may be added while it is shown.
 */
data class ContentGridConfig(
    val columnCount: Int = -1,
    val constantWidth: Boolean = true,
    val constantHeight: Boolean = true,
    val type: ContentGridType,
    val canRefresh: Boolean = false,
    val emptyView: Int? = null,
    val allowDynamicAddition: Boolean = false,
)
