/*
 * Renders a VideoModel as a large highlight card. bind fills the headline, episode name,
 * description, fallback notice, overline, underline, progress bar, metadata, image and live badge,
 * then picks the lock or play icon. The icon must be chosen before setupFocus runs, because focus
 * routing reads the lock icon's visibility. Every other method uses the binding that
 * getBindingView inflates, so bind must not run first. Clicks on the icons, the parent and the
 * progress bar are all forwarded to the widget's own performClick.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.common.ActivityContextHelper
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.WidgetHighlightLargeBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.extensions.MetadataFormatter
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.presentation.views.ProgressBarState
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.TextViewUtils
import com.veltavo.tve.ui.components.views.BindableWidget
import com.veltavo.tve.ui.components.views.ImageBindingUtils

class HighlightLargeWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BindableWidget<VideoModel>(context, attrs, defStyleAttr) {

    companion object {}
    /**
     * This is set by getBindingView, and reading it before then throws because it is lateinit.
     */
    lateinit var binding: WidgetHighlightLargeBinding

    override fun getBindingView(): View {
        // attachToRoot is false, so the root is returned for the caller to attach rather than
        // being added here.
        binding = WidgetHighlightLargeBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    private fun bindTracking(model: VideoModel) {
        val view: View = binding.root
        CardBinder.bind(view, model, true)
        val views = listOf<View>(binding.description, binding.metadata,
                binding.episodeName, binding.imageLayout.image,
                binding.infoContainer, binding.fallbackText, binding.liveBadge, binding.headline, binding.overline, binding.underline)
        // A null accessibilityLabel is passed on as an empty string.
        AccessibilityUtils.setAccessibilityIds(views, model.id, model.accessibilityLabel ?: "")
        binding.lockIcon.contentDescription = resources.getString(R.string.lock_icon)
        binding.playIcon.contentDescription = resources.getString(R.string.play_icon)
    }
    private fun setupFocus() {
        // Both branches send the widget's own down focus to the progress bar. Only the parent's
        // down target differs: the locked target when the lock icon shows, and the play target
        // otherwise.
        if (binding.lockIcon.visibility == View.VISIBLE) {
        binding.highlightLargeParent.nextFocusDownId = binding.lockedFocusTarget.id
        nextFocusDownId = binding.imageLayout.progressBar.id
        } else {
           binding.highlightLargeParent.nextFocusDownId = binding.playFocusTarget.id
           nextFocusDownId = binding.imageLayout.progressBar.id
        }
        setActionIconClickListener(binding.highlightLargeParent)
        setActionIconClickListener(binding.imageLayout.progressBar)
    }

    fun isLocked(videoModel: VideoModel): Boolean {
        // A fallback item whose availability check fails is never locked, even if it is premium.
        // Every other item is locked exactly when isPremium is true.
        return if (videoModel.isFallbackItem() && !ActivityContextHelper.isAvailable(videoModel.availability())) false else videoModel.isPremium
    }

    private fun setActionIcon(videoModel: VideoModel) {
        val isLocked = isLocked(videoModel)
        binding.lockIcon.visibility = if (isLocked) VISIBLE else GONE
        binding.playIcon.visibility = if (isLocked) GONE else VISIBLE
        // setOnClickListener replaces any earlier listener, so binding again does not stack click
        // handlers.
        setActionIconClickListener(binding.lockIcon)
        setActionIconClickListener(binding.playIcon)
        bindTracking(videoModel)
    }

    private fun setActionIconClickListener(view: View) {
        view.setOnClickListener { performClick() }
    }

    private fun setEpisodeName(model: VideoModel) {
        binding.episodeName.text = model.title
        binding.episodeName.visibility = when {
            // INVISIBLE keeps the name's space in the layout, so untitled and fallback items do
            // not shift the views around it.
            binding.episodeName.text.isEmpty() || model.isFallbackItem() -> {
                View.INVISIBLE
            }
            else -> {
                View.VISIBLE
            }
        }
    }

    private fun setExpandableTextView(model: CardModel) {
        with (binding.description) {
            expandableText = model.description
            visibility = if (model.description.isEmpty()) GONE else VISIBLE
            // Tablets collapse the description to 6 lines, and other devices keep the view's
            // default.
            if (DeviceUtils.isTablet(context)) {
                setCollapsedLineCount(6)
            } else {
                useDefaultCollapsedLines()
            }
            setDescriptionTextStyle(R.style.AndroidMobileBodySmall)
            setExpandOptionTextStyle(R.style.AndroidMobileBodySmall)
        }
    }

    private fun setFallbackText(isFallbackItem: Boolean?) {
        binding.fallbackText.text = binding.fallbackText.context.resources.getString(R.string.live_fallback_text)
        // A null flag is treated like false and hides the text.
        binding.fallbackText.visibility = when (isFallbackItem) {
            true -> VISIBLE
            else -> {
                GONE
            }
        }
    }

    private fun setHeadLine(model: CardModel) {
        binding.headline.text = model.headline()
        (binding.headline).visibility = when {
            binding.headline.text.isNotEmpty() -> {
                VISIBLE
            }
            else -> {
                GONE
            }
        }
    }

    private fun setOverLineText(videoModel: VideoModel?) {
        // A null model gives an empty overline, which the visibility check below then hides.
        binding.overline.text = videoModel?.let { MetadataFormatter.formatOverline(it, binding.overline.context) } ?: ""
        (binding.overline).visibility = when {
            binding.overline.text.isNotEmpty() -> {
                VISIBLE
            }
            else -> {
                GONE
            }
        }
    }

    private fun setProgressBar(videoModel: VideoModel?) {
        // Falls back to 50 when position, duration or progress is unknown
        val progress = when {
            (videoModel?.playbackPosition() != null) && (videoModel.duration() != null) -> videoModel.progressPercent() ?: 50
            else -> {
                50
            }
        }
        binding.imageLayout.videoProgressBar.update(ProgressBarState(
                progress,
                videoModel?.isLive ?: false
        ))
        // The same progress value fills the progress_bar string, so the spoken percentage matches
        // the drawn bar, including the default of 50.
        binding.imageLayout.videoProgressBar.contentDescription = binding.imageLayout.videoProgressBar.resources.getString(R.string.progress_bar,progress)
    }

    private fun setUnderlineText(videoModel: VideoModel?){
        TextViewUtils.setUnderline(binding.underline, videoModel)
    }

    override fun bind(model: VideoModel) {
        setHeadLine(model)
        setEpisodeName(model)
        setExpandableTextView(model)
        setFallbackText(model.isFallbackItem())
        setOverLineText(model)
        setUnderlineText(model)
        setProgressBar(model)
        binding.metadata.text = MetadataFormatter.formatDetails(model)
        ImageBindingUtils.loadImage(binding.imageLayout.image, model.imageUrl())
        binding.liveBadge.visibility = if (model.isLive) VISIBLE else GONE
        impressionTracker.track(model, false)
        setActionIcon(model)
        setupFocus()
    }
}
