/*
 * Chooses between two cards by model class: videos and links share the standard card, and every
 * other model, shows included, gets the show card. Direction and binding come unchanged from
 * ContentGridView.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.LinkModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.ShowBasicWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.StandardCardView

/** A rail of standard cards: videos and links on the standard card, shows on the show card. */
class StandardPrimaryGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    /**
     * Any model that is neither a VideoModel nor a LinkModel falls to SHOW.
     */
    override fun cardType(model: CardModel): Int = if (model is VideoModel || model is LinkModel) STANDARD else SHOW

    override fun createCard(context: Context, type: Int): View =
        if (type == STANDARD) StandardCardView(context) else ShowBasicWidget(context)

    private companion object {
        const val STANDARD = 0
        const val SHOW = 1
    }
}
