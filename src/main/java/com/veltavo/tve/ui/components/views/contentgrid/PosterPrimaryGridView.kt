/*
 * Puts non-video models on primary-poster cards and videos on default cards. On detach the view
 * saves its first visible position into the shared GridStateManager, and on attach it scrolls back
 * there. A rebuilt or re-added view therefore returns to the same item.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.DefaultBasicWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterPrimaryListWidget

/**
 * A rail of primary posters (shows and links; a video gets the default card) that comes back where
 * it was scrolled to, kept by [stateManager].
 */
class PosterPrimaryGridView(
    context: Context,
    config: ContentGridConfig,
    private val stateManager: GridStateManager
) : ContentGridView(context, config) {

    override fun cardType(model: CardModel): Int = if (model is VideoModel) DEFAULT else POSTER

    override fun createCard(context: Context, type: Int): View =
        if (type == POSTER) PosterPrimaryListWidget(context) else DefaultBasicWidget(context)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the position saved at the last detach, or 0 on the first attach.
        scrollToPosition(stateManager.scrollPosition)
    }

    override fun onDetachedFromWindow() {
        // Read before super.onDetachedFromWindow, while the view is still attached.
        stateManager.scrollPosition = scrollPosition()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val POSTER = 0
        const val DEFAULT = 1
    }
}
