/*
 * Inflates the highlight list layout, fills it from one video model on each bind, then records an
 * impression for that model. The layout binding is created in getBindingView, so bind depends on
 * the base having called it first. Every bind sets the visibility of each optional view, so a
 * recycled widget never keeps a field from its previous video.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.veltavo.tve.databinding.HighlightMiniListBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.extensions.MetadataFormatter
import com.veltavo.tve.presentation.views.ProgressBarState
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.TextViewUtils
import com.veltavo.tve.ui.components.views.BindableWidget
import com.veltavo.tve.ui.components.views.ImageBindingUtils

/**
 * A highlighted video under its heading: its image with the watched share, its show, episode,
 * details and description, and the play icon when it can be played.
 */
open class HighlightBaseWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BindableWidget<VideoModel>(context, attrs, defStyleAttr) {

    lateinit var binding: HighlightMiniListBinding

    override fun getBindingView(): View {
        binding = HighlightMiniListBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: VideoModel) {
        with(binding) {
            header.text = model.header()
            header.isVisible = !model.header().isNullOrEmpty()
            // The separator line, fallbackText and threeDotMenu get fixed visibility regardless of
            // the model.
            line.isVisible = true
            ImageBindingUtils.loadImage(thumbnail.image, model.imageUrl)
            thumbnail.videoProgressBar.update(ProgressBarState(model.watchProgress(), model.isLive))
            scheduledStart.text = MetadataFormatter.formatScheduledStart(model)
            scheduledStart.isVisible = scheduledStart.text.isNotEmpty()
            // With a headline, the headline leads and the title moves to the episode line. Without
            // one, the title leads and the episode line hides, so the title never shows twice.
            headline.text = model.headline() ?: model.title
            episodeTitle.text = model.title.takeIf { model.headline() != null }
            episodeTitle.isVisible = !episodeTitle.text.isNullOrEmpty()
            fallbackText.isVisible = false
            overline.text = MetadataFormatter.formatOverline(model, context)
            overline.isVisible = overline.text.isNotEmpty()
            TextViewUtils.setUnderline(underline, model)
            description.text = model.description
            description.isVisible = model.description.isNotEmpty()
            playIcon.isVisible = model.isPlayable()
            threeDotMenu.isVisible = false
            CardBinder.setupCardAccessibility(layoutEpisode, model, enabled = true)
        }
        // Called once per bind, after the views are filled, with firstTile false.
        impressionTracker.track(model, firstTile = false)
    }
}
