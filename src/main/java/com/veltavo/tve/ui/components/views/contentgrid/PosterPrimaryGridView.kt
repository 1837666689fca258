package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig

/** A rail of primary posters that comes back where it was scrolled to, kept by [stateManager]. */
class PosterPrimaryGridView(
    context: Context,
    config: ContentGridConfig,
    private val stateManager: GridStateManager
) : ContentGridView(context, config) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scrollToPosition(stateManager.scrollPosition)
    }

    override fun onDetachedFromWindow() {
        stateManager.scrollPosition = scrollPosition()
        super.onDetachedFromWindow()
    }
}
