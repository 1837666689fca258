/*
 * Fills a compact list card from a CardModel with an image and title, and sets the image's content
 * description to the model id. It then applies card-level binding to the root and accessibility to
 * the image and title. getBindingView creates the binding that bind needs.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.CompactListWidgetBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.ImageBindingUtils

class DefaultCompactListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    /**
     * Assigned only in getBindingView; calling bind before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CompactListWidgetBinding

    private fun bindAccessibility(model: CardModel) {
        CardBinder.bindCard(binding.root,model)
        val elements = listOf(binding.image, binding.title)
        AccessibilityUtils.applyAccessibility(elements, model.id, model.accessibilityLabel ?: "")
    }

    override fun bind(model: CardModel) {
        ImageBindingUtils.loadImage(binding.image, model.imageUrl)
        binding.image.contentDescription = model.id
        binding.title.text = model.title
        bindAccessibility(model)
    }

    override fun getBindingView(): View {
        // Inflated with attachToParent false, so the returned root is not added to this view here.
        binding = CompactListWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

}
