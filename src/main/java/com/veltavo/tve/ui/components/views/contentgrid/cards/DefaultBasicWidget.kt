/*
 * Fills a basic card from a CardModel, setting a template label, title, description and image. It
 * then applies card-level binding to the root and accessibility to those four views.
 * getBindingView creates the binding that bind relies on.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.BasicWidgetBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.ImageBindingUtils

class DefaultBasicWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    /**
     * Assigned only in getBindingView; calling bind before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BasicWidgetBinding

    fun bindAccessibility(model: CardModel) {
        CardBinder.bindCard(binding.root,model)
        val elements =
            listOf(binding.template, binding.title, binding.secondaryTitle, binding.image)
        AccessibilityUtils.applyAccessibility(elements, model.id, model.accessibilityLabel?: "")
    }

    override fun bind(model: CardModel) {
        binding.template.text = model.template
        binding.title.text = model.title
        binding.secondaryTitle.text = model.description
        ImageBindingUtils.loadImage(binding.image, model.imageUrl)
        bindAccessibility(model)
    }

    override fun getBindingView(): View {
        // Inflated with attachToParent false, so the returned root is not added to this view here.
        binding = BasicWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

}
