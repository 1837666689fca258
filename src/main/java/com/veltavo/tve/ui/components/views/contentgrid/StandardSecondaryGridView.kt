/*
 * Uses one card kind for every model. All items share view type 0 and are shown on the secondary
 * list card, in the base class's rail layout.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.views.contentgrid.cards.SecondaryListWidget

/** A rail of secondary cards: an image beside each item's show, title and details. */
class StandardSecondaryGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    override fun createCard(context: Context, type: Int): View = SecondaryListWidget(context)
}
