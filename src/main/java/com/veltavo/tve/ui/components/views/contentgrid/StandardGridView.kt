/*
 * Lays out a vertical list in which video models become highlight cards and all other models
 * compact cards. Highlight cards are bound through their own VideoModel bind, and every other card
 * through CardWidget.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.CardWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DefaultCompactListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.HighlightMiniListWidget

/** A schedule: each video (a live airing) as a highlight with its start time; other items get the compact card. */
class StandardGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    override val listOrientation: Int
        get() = RecyclerView.VERTICAL

    override fun cardType(model: CardModel): Int = if (model is VideoModel) HIGHLIGHT else COMPACT

    override fun createCard(context: Context, type: Int): View =
        if (type == HIGHLIGHT) HighlightMiniListWidget(context) else DefaultCompactListWidget(context)

    /**
     * A highlight card only ever receives a VideoModel, because cardType sends every other model
     * to the compact card.
     */
    override fun bindCard(card: View, model: CardModel) = when (card) {
        is HighlightMiniListWidget -> card.bind(model as VideoModel)
        else -> (card as CardWidget).bind(model)
    }

    private companion object {
        const val HIGHLIGHT = 0
        const val COMPACT = 1
    }
}
