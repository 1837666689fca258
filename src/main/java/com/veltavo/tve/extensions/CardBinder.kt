package com.veltavo.tve.extensions

import android.view.View
import com.veltavo.tve.ui.components.models.CardModel

/** What every card's root says about its item to accessibility services. */
object CardBinder {
    fun bindCard(root: View, model: CardModel) {
        root.contentDescription = model.accessibilityLabel ?: model.title
    }
}
