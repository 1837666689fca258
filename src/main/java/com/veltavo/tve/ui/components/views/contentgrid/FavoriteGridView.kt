package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.views.contentgrid.cards.CardWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterSecondaryFavoriteListWidget

/** A grid of the items on My List: posters whose button opens the item's info and My List action. */
class FavoriteGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    override fun createCard(context: Context): CardWidget = PosterSecondaryFavoriteListWidget(context)

    override fun toCardModel(item: ComponentItem): CardModel = CardModel2.favorite(item)
}
