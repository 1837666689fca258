/*
 * Renders a poster card showing an image, a network logo, a title, a text badge and a label badge,
 * and sets its accessibility descriptions. bind ignores any model that is not a CardModel2, fills
 * the views, and then calls bindAccessibility. bindAccessibility passes the same model to the root
 * view and to the child views.
 */
package com.veltavo.tve.ui.components.views.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import com.veltavo.tve.databinding.PosterSecondaryListBinding
import com.veltavo.tve.extensions.bind
import com.veltavo.tve.presentation.utils.badgeText
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.utils.applyAccessibility
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.tve.ui.components.views.contentgrid.cards.CardWidget

internal class PosterSecondaryListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    lateinit var binding: PosterSecondaryListBinding

    override fun getBindingView(): View {
        binding = PosterSecondaryListBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: CardModel) {
        // For any other CardModel type, the views keep whatever was bound before.
        if (model !is CardModel2) return

        binding.poster.image.loadImage(model.imageUrl())
        binding.networkIcon.loadImage(model.networkLogoUrl())
        binding.title.text = model.title
        val text = model.badgeText()
        binding.tileBadge.text = text
        // An empty badge text hides the badge rather than showing an empty one.
        binding.tileBadge.isVisible = text.isNotEmpty()

        binding.labelBadge.isVisible = model.hasLabel

        bindAccessibility(model)
    }

    fun bindAccessibility(model: CardModel2) {
        // The label badge is reported to the root only when accessibility is on and the model has
        // a label; for example, hasLabel true with accessibility off passes false.
        val labelBadgeShown = isAccessibilityEnabled() && model.hasLabel
        binding.root.bind(model, labelBadge = labelBadgeShown)
        // These five child views get their descriptions from the model id and subtitle, with a
        // missing subtitle replaced by an empty string.
        listOf(binding.poster.image, binding.poster.videoProgressBar, binding.networkIcon, binding.tileBadge, binding.title).applyAccessibility(
            model.id,
            model.subtitle ?: ""
        )
    }
}
