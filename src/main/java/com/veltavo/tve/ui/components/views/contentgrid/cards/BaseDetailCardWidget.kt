package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers
import com.veltavo.tve.ui.components.models.CardModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** A card with the item's details and its own actions; picking the card goes to [itemClickListener]. */
abstract class BaseDetailCardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr), KoinComponent {

    private val getConfigUseCase: GetConfigUseCase by inject()
    private val itemEventTriggers: ItemEventTriggers by inject()

    var itemClickListener: ItemClickListener? = null

    abstract fun bindModel(model: CardModel)

    abstract fun bindClickListeners(model: CardModel, itemClickListener: ItemClickListener?)

    override fun bind(model: CardModel) {
        bindModel(model)
        bindClickListeners(model, itemClickListener)
    }

    /** Whether the remote config turns item badges on. */
    fun isBadgeEnabled(): Boolean = getConfigUseCase.getFeaturesConfig()?.badges?.isNewBadgeEnabled == true

    fun postEvent(event: ItemEventTriggers.ItemEvent) = itemEventTriggers.post(event)
}
