/*
 * Builds the content descriptions accessibility services read for cards and carousel items from
 * the model's label or title plus optional extras joined by commas. The View extensions are the
 * entry points: bindCard makes the root readable and focusable, then copies a video's badge into
 * the card's customBadge label.
 */
package com.veltavo.tve.extensions

import android.view.View
import com.veltavo.scigo.R
import com.veltavo.tve.presentation.badge.ui.BadgeLabelBase
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.CarouselItemModel
import com.veltavo.tve.ui.components.models.VideoModel

/** How a card is laid out, which decides what it says about its item. */
enum class CardLayoutType { DEFAULT, STANDARD, FAVORITE }

/** What every card's root says about its item to accessibility services. */
object CardBinder {
    fun bindCard(root: View, model: CardModel) {
        // The accessibility label wins over the title; with neither, the description becomes null.
        root.contentDescription = model.accessibilityLabel ?: model.title
    }

    /** A card whose item may carry a badge: the badge is read out with the card when shown. */
    fun bind(root: View, model: CardModel, badgeActive: Boolean = false) {
        bindCard(root, model)
        if (badgeActive) root.contentDescription = "${root.contentDescription}, ${root.context.getString(com.veltavo.scigo.R.string.added)}"
    }

    /**
     * Makes [view] the one part of the card that accessibility services read ([enabled]), with
     * the item's title, a favourite's "on My List", and the "new" badge when [badgeActive].
     */
    fun setupCardAccessibility(
        view: View,
        model: CardModel,
        enabled: Boolean,
        cardLayoutType: CardLayoutType = CardLayoutType.DEFAULT,
        badgeActive: Boolean = false
    ) {
        // A disabled view is hidden from accessibility and can't take focus, though its
        // description is still set.
        view.importantForAccessibility =
            if (enabled) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
        view.isFocusable = enabled
        val context = view.context
        // Extras whose condition fails are dropped, e.g. a favourite without a badge reads as its
        // title then the my_list string.
        view.contentDescription = listOfNotNull(
            model.accessibilityLabel ?: model.title,
            context.getString(R.string.my_list).takeIf { cardLayoutType == CardLayoutType.FAVORITE },
            context.getString(R.string.new_badge).takeIf { badgeActive }
        ).joinToString(", ")
    }

    /** A hero item: read as its title, its "new" badge when [announceBadge], and its place in the carousel. */
    fun applyLayout(view: View, model: CarouselItemModel, position: Int, totalItemCount: Int, announceBadge: Boolean) {
        val context = view.context
        view.contentDescription = listOfNotNull(
            model.titleText,
            context.getString(R.string.new_badge).takeIf { announceBadge },
            context.getString(R.string.carousel_position, position + 1, totalItemCount)
        ).joinToString(", ")
    }
}

/**
 * Binds the card's root: what it says about its item, the video's editorial badge in the card's
 * badge label, and that badge read out with the card when [withCustomBadge].
 */
fun View.bindCard(model: CardModel, cardLayoutType: CardLayoutType = CardLayoutType.DEFAULT, withCustomBadge: Boolean = false) {
    CardBinder.setupCardAccessibility(this, model, enabled = true, cardLayoutType = cardLayoutType)
    // Non-video cards and videos without a badge stop here, with accessibility already set.
    val badge = (model as? VideoModel)?.badge ?: return
    // findViewById also matches the root itself; a layout without customBadge skips the label.
    findViewById<BadgeLabelBase>(R.id.customBadge)?.let {
        it.label = badge
        it.refresh()
    }
    // The badge is appended to the description even when the layout has no customBadge view.
    if (withCustomBadge) contentDescription = "$contentDescription, $badge"
}

/** Binds a poster card's root, its label badge read out when [labelBadge]. */
fun View.bind(model: CardModel, labelBadge: Boolean) = CardBinder.bind(this, model, labelBadge)
