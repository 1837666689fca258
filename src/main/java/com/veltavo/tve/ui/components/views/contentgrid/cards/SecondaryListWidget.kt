/*
 * Renders a list row with headline, overline, metadata underline and image from a CardModel, then
 * registers tracking and accessibility. Because binding is lateinit, getBindingView must run
 * before bindModel.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.SecondaryListBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.extensions.MetadataFormatter
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.loadImage

class SecondaryListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    lateinit var binding: SecondaryListBinding

    override fun getBindingView(): View {
        binding = SecondaryListBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bindModel(model: CardModel) {
        binding.headline.text = model.title

        // Only a VideoModel gets formatted metadata. Any other model gets an empty underline
        // rather than keeping earlier text.
        val metaDataString = (model as? VideoModel)?.let { MetadataFormatter.formatMetadata(it, context) }
        binding.underline.text = metaDataString.orEmpty()
        binding.overline.text = model.overline
        binding.image.loadImage(
            model.imageUrl
        )
        bindTrackingModel(model)
    }

    private fun bindTrackingModel(model: CardModel) {
        CardBinder.bind(binding.root, model)
        // All four views receive the same id, and a description that falls back to an empty
        // string.
        listOf(binding.headline, binding.image, binding.overline, binding.underline).apply {
            AccessibilityUtils.applyAccessibility(this, model.id, model.description ?: "")
        }
    }
}
