/*
 * Maps a show's items into a vertical list in which the first video of each new season number
 * carries a season heading. The card is then picked from the model: non-videos get the compact
 * card, models with a heading get the header card, and the rest get the mini card.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.DefaultCompactListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailListMiniWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailListMiniWidgetWithHeader

/**
 * A list of detail cards (a show's episodes): the first episode of each season carries the
 * season as its heading; items that are not videos get the compact card.
 */
class DetailGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    override val listOrientation: Int
        get() = RecyclerView.VERTICAL

    override fun toCardModels(items: List<ComponentItem>): List<CardModel> {
        // Season of the last video that had one; items without a season leave it unchanged.
        var season: Int? = null
        return items.map { item ->
            val itemSeason = item.video?.seasonNumber
            // Only the previous season number is remembered, so seasons 1, 1, 2, 1 put headings on
            // the first, third and fourth items.
            val header = itemSeason?.takeIf { it != season }?.let { context.getString(R.string.season_header, it) }
            if (itemSeason != null) season = itemSeason
            CardModel.from(item, header)
        }
    }

    override fun cardType(model: CardModel): Int = when {
        model !is VideoModel -> COMPACT
        model.header() != null -> WITH_HEADER
        else -> MINI
    }

    override fun createCard(context: Context, type: Int): View = when (type) {
        WITH_HEADER -> DetailListMiniWidgetWithHeader(context)
        MINI -> DetailListMiniWidget(context, clickListener = itemClickListener)
        else -> DefaultCompactListWidget(context)
    }

    private companion object {
        /**
         * View-type numbers; any value other than WITH_HEADER or MINI yields a compact card.
         */
        const val MINI = 0
        const val WITH_HEADER = 1
        const val COMPACT = 2
    }
}
