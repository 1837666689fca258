/*
 * Renders a poster tile from either a CardModel2 or a LinkModel, choosing the bind path by type. A
 * CardModel2 shows its network logo, a formatted tile badge and, when badges are enabled, a label
 * badge. A LinkModel shows only image and title, and hides the network icon and tile badge. Both
 * paths end with CardBinder.bind on the widget itself, and getBindingView must run first because
 * binding is lateinit.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.veltavo.tve.databinding.PosterPrimaryListBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.models.LinkModel
import com.veltavo.tve.ui.components.utils.posterLinkMetadataOrNull
import com.veltavo.tve.ui.components.views.loadImage

class PosterPrimaryListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    lateinit var binding: PosterPrimaryListBinding

    override fun getBindingView(): View {
        binding = PosterPrimaryListBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bindModel(model: CardModel) {

        // CardModel2 is tested first, so a model matching both types takes the tile path, and a
        // model matching neither leaves the views untouched.
        if (model is CardModel2) {
            bindTileModel(model)
        } else if (model is LinkModel) {
            bindLinkTile(model)
        }
    }

    fun bindLinkTile(model: LinkModel) {
        val linkMetadata = model.metadata.posterLinkMetadataOrNull()
        // An empty metadata image falls back to the model's own image.
        val image =
            linkMetadata?.imageUrl
                ?.ifEmpty { model.imageUrl }
        // Null metadata or a null metadata URL leaves image null, so an empty string is loaded
        // instead of the model's own image.
        binding.imageHolder.image.loadImage(
            image ?: ""
        )
        // Only bindTileModel makes these views visible, so whichever bind path ran last decides
        // their state.
        binding.networkIcon.visibility = View.GONE
        binding.title.text = model.title
        binding.tileBadge.visibility = View.GONE
        CardBinder.bind(
            this,
            model
        )
    }

    fun bindTileModel(model: CardModel2) {
        binding.imageHolder.image.loadImage(
            model.imageUrl
        )
        binding.networkIcon.visibility = View.VISIBLE
        binding.networkIcon.loadImage(
            model.networkLogoUrl()
        )
        binding.title.text = model.title

        val badgeText = DeviceUtils.formatLabel(model)
        binding.tileBadge.text = badgeText
        // The tile badge appears only when formatLabel returns non-empty text.
        binding.tileBadge.isVisible = badgeText.isNotEmpty()

        // The same flag drives both the label badge view and CardBinder's badgeActive, so the two
        // always agree.
        val showLabelBadge = isBadgeEnabled() && model.hasLabel
        binding.labelBadge.isVisible = showLabelBadge

        CardBinder.bind(
            this,
            model,
            badgeActive = showLabelBadge
        )
    }
}
