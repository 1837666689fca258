/*
 * Binds a VideoModel to a highlighted mini list row. getBindingView inflates and stores the
 * binding. bindModel then hides the header and divider, and fills the thumbnail, start time,
 * headline, fallback text, episode title, overline, underline and description. It also records an
 * impression, wires the three-dot menu, updates the play icon and sets accessibility. Each text
 * view's visibility follows its content, so empty text, or a fallback item for the episode title,
 * hides that view. The three-dot menu opens the live item-info dialog on the host
 * AppCompatActivity and tracks a details event.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.veltavo.common.ActivityContextHelper
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.HighlightMiniListBinding
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.extensions.MetadataFormatter
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.TextViewUtils
import com.veltavo.tve.ui.components.views.BindableWidget
import com.veltavo.tve.ui.components.views.ImageBindingUtils

internal class HighlightMiniListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BindableWidget<VideoModel>(
    context,
    attrs,
    defStyleAttr
) {
    lateinit var binding: HighlightMiniListBinding

    override fun getBindingView(): View {
        binding =
            com.veltavo.tve.databinding.HighlightMiniListBinding.inflate(
                LayoutInflater.from(context),
                this,
                false
            )
        return binding.root
    }

    override fun bindModel(model: VideoModel) {
        with(binding) {
            // This widget always hides the header and divider line.
            header.isVisible = false
            line.isVisible = false
            ImageBindingUtils.loadImage(thumbnail.image, model.imageUrl())
            scheduledStart.text = MetadataFormatter.formatScheduledStart(model)
            setHeadLine(model.headline().orEmpty())
            setFallbackText(model.isFallbackItem())
            setEpisodeName(model)
            setOverLine(model)
            setUnderLine(model)
            setDescription(model.description)
            trackImpression(model)
            // The same model is passed twice. The first argument decides whether the dialog opens,
            // and the second is what the tracked event carries.
            setupClickListener(model, model)
            updatePlayIcon(model)
            bindEpisodeViews(model)
        }
    }

    private fun bindEpisodeViews(model: CardModel) {
        // The card accessibility is applied to the episode layout rather than to the whole widget.
        CardBinder.setupCardAccessibility(binding.layoutEpisode, model, enabled = true)
        val focusComponents = listOf(
            binding.description,
            binding.thumbnail.image,
            binding.thumbnail.videoProgressBar,
            binding.episodeTitle,
            binding.fallbackText,
            binding.headline,
            binding.overline,
            binding.underline,
            binding.scheduledStart
        )
        // The listed views are grouped under the model id and header. A null header becomes an
        // empty string.
        AccessibilityUtils.setupAccessibilityGroup(focusComponents, model.id, model.header().orEmpty())
        // The menu's description is built from the string resource with the model title as its
        // argument.
        binding.threeDotMenu.contentDescription =
            resources.getString(R.string.three_dot_menu, model.title)
    }

    fun setupClickListener(listVideoModel: VideoModel?, listItemModel: CardModel) =
        binding.threeDotMenu.setOnClickListener {
            ActivityContextHelper.findActivity(this)?.let { activity ->
                (activity as? AppCompatActivity)
                    ?.supportFragmentManager?.let {
                        // With a null video model, no dialog opens and no event is tracked.
                        // Otherwise the event is tracked right after show, without the isNew flag.
                        if (listVideoModel != null) {
                            ItemInfoDialog
                                .createLiveDialog(context, listVideoModel)
                                .apply {
                                    show(
                                        it,
                                        ItemInfoDialog.getDialogLogTag()
                                    )
                                    trackItemDetailsAction(
                                        ItemEventTriggers.ItemEvent(
                                            listItemModel
                                        )
                                    )
                                }
                        }
                    }
            }
        }

    private fun setDescription(description: String) {
        with(binding.description) {
            text = description
            // The description shows only when it is non-empty and the device is a tablet.
            visibility =
                if (description.isNotEmpty() && DeviceUtils.isTablet(context)) View.VISIBLE else View.GONE
        }
    }

    private fun setEpisodeName(model: VideoModel) {
        with(binding.episodeTitle) {
            text = model.title
            visibility =
                if (this.text.isEmpty() || model.isFallbackItem()) View.GONE else View.VISIBLE
        }
    }

    private fun setFallbackText(isFallbackItem: Boolean?) {
        with(binding.fallbackText) {
            // The text is a fixed string resource and only its visibility varies. A null flag
            // counts as false.
            text = context.resources.getString(R.string.live_fallback_text)
            visibility = if (isFallbackItem == true) View.VISIBLE else View.GONE
        }
    }

    private fun setHeadLine(title: String) {
        with(binding.headline) {
            text = title
            // An empty headline is hidden rather than left as a blank line.
            visibility = if (this.text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun setOverLine(videoModel: VideoModel) {
        with(binding.overline) {
            text = MetadataFormatter.formatOverline(videoModel, context)
            // An empty formatted overline hides the view.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun setUnderLine(videoModel: VideoModel) =
        TextViewUtils.bindUnderline(binding.underline, videoModel)

    fun updatePlayIcon(videoModel: VideoModel?) {
        videoModel?.let {
            // A null model leaves the play icon's visibility unchanged. Otherwise the icon shows
            // only for playable items.
            binding.playIcon.visibility = if (it.isPlayable()) View.VISIBLE else View.GONE
        }
    }

    fun trackImpression(model: VideoModel) {
        // Impressions from this row are always recorded with firstTile set to false.
        impressionTracker.track(model, firstTile = false)
    }
}
