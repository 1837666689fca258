/*
 * Picks the card by model class: CardModel2 models get the secondary poster card from the
 * component views package, and every other model gets the default basic card. The view types 0 and
 * 1 only keep the two kinds apart when cards are recycled.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.views.component.PosterSecondaryListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DefaultBasicWidget

/** A grid of secondary posters: shows on the poster card, other items on the default card. */
class PosterSecondaryGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    override fun cardType(model: CardModel): Int = if (model is CardModel2) POSTER else DEFAULT

    override fun createCard(context: Context, type: Int): View =
        if (type == POSTER) PosterSecondaryListWidget(context) else DefaultBasicWidget(context)

    private companion object {
        const val POSTER = 0
        const val DEFAULT = 1
    }
}
