/*
 * Splits a detail card's binding into two abstract steps that bind always runs in order: content
 * first, then click handling with whatever itemClickListener holds at that moment. The grid's
 * adapter sets the listener before it binds. postEvent passes an item event on to
 * trackItemDetailsAction.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers
import com.veltavo.tve.ui.components.models.CardModel

/** A card with the item's details and its own actions; picking the card goes to [itemClickListener]. */
abstract class BaseDetailCardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    var itemClickListener: ItemClickListener? = null

    abstract override fun bindModel(model: CardModel)

    abstract fun bindClickListeners(model: CardModel, itemClickListener: ItemClickListener?)

    override fun bind(model: CardModel) {
        bindModel(model)
        bindClickListeners(model, itemClickListener)
    }

    fun postEvent(event: ItemEventTriggers.ItemEvent) = trackItemDetailsAction(event)
}
