/*
 * Inflates the mini detail layout when the base asks for its view, then fills it from a card
 * model. The binding is assigned only inside getBindingView, so bindModel and getBinding depend on
 * the base having called it first. A tap on the button section is forwarded as a click on the card
 * itself, so the click listener the grid sets on the card handles it.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.veltavo.tve.databinding.DetailListMiniBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.extensions.MetadataFormatter
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.ImageBindingUtils

/**
 * A mini detail card: its heading when the item has one, the episode label ("kicker"), then the
 * image, title and description, a section that picks the card.
 */
abstract class BaseMiniCardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    private lateinit var binding: DetailListMiniBinding

    fun getBinding(): DetailListMiniBinding = binding

    override fun getBindingView(): View {
        binding = DetailListMiniBinding.inflate(LayoutInflater.from(context), this, false)
        binding.buttonSection.setOnClickListener { performClick() }
        return binding.root
    }

    override fun bindModel(model: CardModel) {
        with(binding) {
            header.text = model.header()
            header.isVisible = !model.header().isNullOrEmpty()
            // Videos get an overline built by MetadataFormatter; other models, or a video with no
            // formatted overline, use the model's own overline. The kicker hides when the result
            // is empty.
            kicker.text = (model as? VideoModel)?.let { MetadataFormatter.formatOverline(it, context) } ?: model.overline
            kicker.isVisible = !kicker.text.isNullOrEmpty()
            title.text = model.title
            description.text = model.description
            description.isVisible = model.description.isNotEmpty()
            ImageBindingUtils.loadImage(image, model.imageUrl)
            CardBinder.bindCard(root, model)
        }
    }
}
