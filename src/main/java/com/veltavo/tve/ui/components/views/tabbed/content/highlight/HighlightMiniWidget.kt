/*
 * Compact variant of the base highlight widget: after the inherited bind fills the card, it hides
 * the header and the line, so they end up hidden whatever the base bind set.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veltavo.tve.ui.components.models.VideoModel

class HighlightMiniWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HighlightBaseWidget(context, attrs, defStyleAttr) {

    override fun bind(model: VideoModel) {
        super.bind(model)
        binding.header.visibility = View.GONE
        binding.line.visibility = View.GONE
    }
}
