/*
 * Card view that shows a title, a secondary line and an image from a CardModel, then attaches card
 * tracking and accessibility to those views. getBindingView inflates the layout and stores the
 * binding that bind reads, so getBindingView must run before bind.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.ShowBasicWidgetBinding
import com.veltavo.tve.extensions.bindCard
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.loadImage

class ShowBasicWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardWidget(context, attrs, defStyleAttr) {

    /**
     * Set only by getBindingView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ShowBasicWidgetBinding

    override fun bind(model: CardModel) {
        with(binding) {
            title.text = model.title
            secondaryTitle.text = model.description
            image.loadImage(url = model.imageUrl())
            trackView(model)
        }
    }

    override fun getBindingView(): View {
        // Inflated with attachToRoot false, so the caller decides where the returned root is
        // added.
        binding = ShowBasicWidgetBinding.inflate(
            LayoutInflater.from(context),
            this,
            false,
        )
        return binding.root
    }

    private fun trackView(model: CardModel) {
        binding.root.bindCard(model)
        // All three views share the model id, and a null accessibility text becomes an empty
        // description.
        AccessibilityUtils.setAccessibility(
            viewsToMakeAccessible = listOf(
                binding.title,
                binding.secondaryTitle,
                binding.image,
            ),
            contentId = model.id,
            contentDescription = model.accessibilityText() ?: "",
        )
    }
}
