package com.veltavo.tve.extensions

import android.view.View
import com.veltavo.tve.ui.components.models.CardModel

/** What every card's root says about its item to accessibility services. */
object CardBinder {
    fun bindCard(root: View, model: CardModel) {
        root.contentDescription = model.accessibilityLabel ?: model.title
    }

    /** A card whose item may carry a badge: the badge is read out with the card when shown. */
    fun bind(root: View, model: CardModel, badgeActive: Boolean) {
        bindCard(root, model)
        if (badgeActive) root.contentDescription = "${root.contentDescription}, ${root.context.getString(com.veltavo.scigo.R.string.added)}"
    }
}
