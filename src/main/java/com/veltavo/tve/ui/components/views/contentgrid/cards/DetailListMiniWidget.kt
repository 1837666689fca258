/*
 * Shows a mini card with its header hidden, and sends a tap on the whole view to the optional
 * clickListener with the model id.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.ui.components.models.CardModel

class DetailListMiniWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val clickListener: ItemClickListener? = null
) :
    BaseMiniCardWidget(context, attrs, defStyleAttr) {

    override fun bindModel(model: CardModel) {
        super.bindModel(model)
        getBinding().header.visibility = View.GONE
        // The listener is replaced on each bind. With a null clickListener, a tap does nothing.
        setOnClickListener { clickListener?.onItemClicked(model.id) }
    }
}
