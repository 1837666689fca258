/*
 * Content grid that picks a card view per model: LinkModel items get NetworkCircleWidget, all
 * others DefaultBasicWidget.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.LinkModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.DefaultBasicWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.NetworkCircleWidget

/** A rail of circular network cards (links to networks); other items get the default card. */
class CircleGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config) {
    /**
     * Only the model's class decides: any LinkModel is a circle, whatever it links to.
     */
    override fun cardType(model: CardModel): Int = if (model is LinkModel) CIRCLE else DEFAULT

    override fun createCard(context: Context, type: Int): View =
        if (type == CIRCLE) NetworkCircleWidget(context) else DefaultBasicWidget(context)

    private companion object {
        // createCard treats any type but CIRCLE as DEFAULT, so the two values only need to differ.
        const val CIRCLE = 0
        const val DEFAULT = 1
    }
}
