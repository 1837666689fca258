/*
 * Shows My List items in one of two ways, chosen by the config's type. DETAIL_FAVORITE gives a
 * vertical list of detail-favourite cards fed by the base mapping. Any other type gives a
 * horizontal rail of secondary favourite posters fed by CardModel2.favorite. All models share view
 * type 0, so each grid uses a single card kind.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailFavoriteListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterSecondaryFavoriteListWidget

/**
 * The items on My List: shows as posters whose button opens the item's info and My List action;
 * in a detail-favourite list, episodes as detail cards with their info button.
 */
class FavoriteGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    /**
     * Computed on each read rather than stored, so it is already correct when the base init asks
     * for listOrientation.
     */
    private val episodes: Boolean
        get() = config?.type == ContentGridType.DETAIL_FAVORITE

    override val listOrientation: Int
        get() = if (episodes) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL

    override fun createCard(context: Context, type: Int): View =
        if (episodes) DetailFavoriteListWidget(context) else PosterSecondaryFavoriteListWidget(context)

    override fun toCardModels(items: List<ComponentItem>): List<CardModel> =
        if (episodes) super.toCardModels(items) else items.map { CardModel2.favorite(it) }
}
