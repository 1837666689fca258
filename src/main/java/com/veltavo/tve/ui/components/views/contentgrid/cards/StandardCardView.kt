/*
 * Grid card that renders either a link or a video from a CardModel. bind loads the image and sets
 * the title from link data, then runs both the video and the link setup steps, and only the one
 * matching the model type acts. Videos get label, title and rating text, live, time and custom
 * badges, a lock when not entitled, a progress bar, a network logo and a kebab icon that opens an
 * info dialog. Links hide all of these instead. The binding exists only after getBindingView has
 * run, so bind depends on that call coming first.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.veltavo.common.ActivityContextHelper
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.StandardCardViewBinding
import com.veltavo.tve.domain.usecases.GetContinueWatchingRemovalEnabledUseCase
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers
import com.veltavo.tve.extensions.CardLayoutType
import com.veltavo.tve.extensions.bindCard
import com.veltavo.tve.extensions.formattedLabel
import com.veltavo.tve.extensions.ratingDescriptor
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.presentation.utils.TileBadgeUtils
import com.veltavo.tve.presentation.views.ProgressBarState
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.LinkModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.toLinkMetadata
import com.veltavo.tve.ui.components.views.loadImage
import org.koin.core.component.inject

class StandardCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardWidget(context, attrs, defStyleAttr) {
    /**
     * Null until getBindingView inflates the layout; the binding getter throws
     * NullPointerException if it is read before then.
     */
    private var _binding: StandardCardViewBinding? = null
    private val binding: StandardCardViewBinding
        get() = _binding!!
    private val getContinueWatchingRemovalEnabledUseCase: GetContinueWatchingRemovalEnabledUseCase by inject()
    /**
     * Recomputed on every read from currentVideo, so it reflects whichever video was bound most
     * recently.
     */
    private val shouldRemoveFromContinueWatching: Boolean
        get() {
            return getContinueWatchingRemovalEnabledUseCase.isEnabled(
                currentVideo,
            )
        }

    private var currentVideo: VideoModel? = null
    /**
     * Reassigned each time the info dialog opens, so it holds the most recent dialog.
     */
    private lateinit var dialog: DialogFragment

    override fun bind(model: CardModel) {
        val isListItem = model is LinkModel
        // Links prefer the image of their linked content and fall back to the card's own image
        val imageUrl = if (model is LinkModel) {
            // Missing metadata or a null image URL yields an empty string here rather than the
            // card's own image.
            model.linkData().toLinkMetadata()?.imageUrl?.let {
                if (it.isEmpty()) model.imageUrl() else it
            } ?: ""
        } else {
            model.imageUrl()
        }
        binding.imageLayout.image.loadImage(url = imageUrl)
        // For a video card this is null, which clears the title until setLabelAndTitle writes it.
        binding.title.text = resolveLinkLabel(model as? LinkModel)
        // Must be set before setListVideoModel, because setKebabIcon reads
        // shouldRemoveFromContinueWatching, which uses currentVideo.
        currentVideo = model as? VideoModel
        setListVideoModel(currentVideo)
        setListLinkModel(if (isListItem) model as LinkModel else null)
        currentVideo?.let { bindVideo(it) }
    }

    private fun bindVideo(model: VideoModel) {
        // The custom badge is requested from bindCard only when the feature check passes and the
        // video actually has a badge.
        val showCustomBadge = isCustomBadgeEnabled() && model.hasCustomBadge()
        binding.root.bindCard(
            model = model,
            cardLayoutType = CardLayoutType.STANDARD,
            withCustomBadge = showCustomBadge,
        )
        AccessibilityUtils.setAccessibility(
            viewsToMakeAccessible = listOf(
                binding.title,
                binding.tileBadge,
                binding.networkIcon,
                binding.label,
                binding.liveBadge,
                binding.imageLayout.image,
            ),
            contentId = model.id,
            contentDescription = model.accessibilityText() ?: "Watch Live",
        )
    }

    private fun setListLinkModel(listLinkModel: LinkModel?) {
        listLinkModel?.let {
            // Link cards show no badges, progress, label text or kebab, and the kebab's click
            // listener is removed.
            hideBadges()
            binding.kebabIcon.visibility = GONE
            binding.kebabIcon.setOnClickListener(null)
            binding.label.text = ""
        }
    }

    private fun setListVideoModel(listVideoModel: VideoModel?) {
        listVideoModel?.let {
            setLabelAndTitle(it)
            updateBadges(it)
            // The lock appears only for content the user is not entitled to.
            binding.lockIcon.visibility = if (it.isEntitled) GONE else VISIBLE
            if (it.isLive) {
                // Live videos take progress from their airing window, and all other videos use
                // their stored watch progress.
                updateProgress(it, getProgressPercent(it))
            } else {
                updateProgress(it, it.watchProgress())
            }
            binding.networkIcon.visibility = VISIBLE
            binding.networkIcon.loadImage(url = it.networkLogoUrl())

            setKebabIcon(video = it)
        }
    }

    /**
     * Prefers the link title, then the card title; a null model gives null.
     */
    fun resolveLinkLabel(model: LinkModel?) = model?.linkTitle() ?: model?.title

    private fun setLiveVideoMetaData(video: VideoModel) {
        // With no description and no title, the fallback string becomes the title and the label
        // and descriptor are blank. With a description, the title moves into the label and the
        // description becomes the title. Otherwise the title stays the title and the label is
        // blank.
        when {
            video.description.isNullOrEmpty() && video.title.isNullOrEmpty() ->
                setTexts("", context.getString(R.string.live_fallback_text), "")
            ActivityContextHelper.hasText(video.description) -> setTexts(
                video.title,
                video.description,
                video.ratingDescriptor(context),
            )
            else -> setTexts("", video.title, "")
        }
    }

    // Live videos show their elapsed share of the airing, or half a bar when it is unknown
    fun getProgressPercent(video: VideoModel): Int =
        if (video.liveStartTime() != null && video.liveEndTime() != null) {
            // Example: with both start and end times set but liveProgress returning null, the bar
            // gets 50.
            video.liveProgress() ?: 50
        } else {
            50
        }

    fun hideBadges() {
        binding.networkIcon.visibility = GONE
        binding.liveBadge.visibility = GONE
        binding.tileBadge.visibility = GONE
        binding.lockIcon.visibility = GONE
        binding.label.visibility = GONE
        binding.customBadge.visibility = GONE
        binding.ratingDescriptor.visibility = GONE
        binding.imageLayout.videoProgressBar.visibility = GONE
    }

    fun updateBadges(video: VideoModel) {
        binding.liveBadge.visibility = if (video.isLive) VISIBLE else GONE
        val timeRemainingText = TileBadgeUtils.tileBadgeText(video)
        binding.tileBadge.text = timeRemainingText
        // A live video keeps this badge visible even when the text is empty.
        binding.tileBadge.visibility =
            if (timeRemainingText.isNotEmpty() || video.isLive) {
                VISIBLE
            } else {
                GONE
            }
        binding.customBadge.visibility = if (video.hasCustomBadge()) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun updateProgress(video: VideoModel, currentProgress: Int) {
        binding.imageLayout.videoProgressBar.update(
            ProgressBarState(
                currentProgress,
                isLive = video.isLive,
            ),
        )
    }

    fun setTexts(
        labelString: String?,
        titleString: String?,
        contentDescriptor: String?,
    ) {
        // A null label clears the text, yet the label is still made visible.
        binding.label.text = labelString
        binding.label.visibility = VISIBLE
        // A null title keeps the current title. A null descriptor leaves the rating descriptor
        // untouched, while an empty string makes it visible and blank.
        titleString?.let {
            binding.title.text = it
        }
        contentDescriptor?.let {
            binding.ratingDescriptor.text = it
            binding.ratingDescriptor.visibility = VISIBLE
        }
    }

    override fun getBindingView(): View {
        _binding = StandardCardViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            false,
        )
        return binding.root
    }

    private fun showItemInfo(videoModel: VideoModel) {
        dialog = ItemInfoDialog.createLiveDialog(
            context = context,
            model = videoModel,
        )

        val compatActivity = ActivityContextHelper.findActivity(this) as? AppCompatActivity
        // The dialog is shown only when the view's context resolves to an AppCompatActivity, but
        // the tracking call below runs either way.
        compatActivity?.supportFragmentManager?.let {
            dialog.show(it, ItemInfoDialog.getDialogLogTag())
        }
        trackItemDetailsAction(ItemEventTriggers.ItemEvent(videoModel))
    }

    private fun setKebabIcon(video: VideoModel) {
        with(binding.kebabIcon) {
            // Visible only when removal from continue watching is enabled for the current video;
            // the click listener is attached in both cases.
            visibility =
                if (shouldRemoveFromContinueWatching) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            setOnClickListener {
                showItemInfo(video)
            }
        }
        // Focus moves from the card to the kebab icon and back
        nextFocusDownId = binding.kebabIcon.id
        nextFocusRightId = binding.kebabIcon.id
        binding.kebabIcon.nextFocusRightId = id
    }

    private fun setLabelAndTitle(video: VideoModel) {
        when {
            video.isLive -> setLiveVideoMetaData(video)
            // Episodes use the episode label and the raw title, while other videos use the
            // formatted label and display title.
            video.isEpisode() -> {
                setTexts(video.episodeLabel(context), video.title, video.ratingDescriptor(context))
            }
            else -> {
                setTexts(
                    video.formattedLabel(context),
                    video.displayTitle(),
                    video.ratingDescriptor(context),
                )
            }
        }
    }

    companion object {
        const val GONE = View.GONE
    }
}
