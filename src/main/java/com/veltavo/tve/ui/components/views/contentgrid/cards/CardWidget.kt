package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.veltavo.tve.ui.components.models.CardModel

/** A card of a content grid: its layout comes from [getBindingView], its content from [bind]. */
abstract class CardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        @Suppress("LeakingThis")
        addView(getBindingView())
    }

    abstract fun getBindingView(): View

    abstract fun bind(model: CardModel)
}
