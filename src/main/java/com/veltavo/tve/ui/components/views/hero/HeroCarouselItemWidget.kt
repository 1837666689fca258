/*
 * Renders one hero carousel card from a CarouselItemModel, showing the image, titles, badges,
 * description and a call-to-action button, and steers TV remote focus and D-pad input.
 * getBindingView inflates the lateinit binding and wires the key and focus listeners, so the
 * methods that touch binding need it to have run first. configure should precede bindModel,
 * because the CTA click and the layout step read the position and totalItemCount it stores. Focus
 * that reaches the widget goes to focusLayout and then to ctaButtonLayout, where left and right
 * key releases go to the carousel's key listener.
 */
package com.veltavo.tve.ui.components.views.hero

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.veltavo.common.ActivityContextHelper
import com.veltavo.luna.data.models.LunaActionType
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.HeroCarouselItemBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.factories.hero.HeroClickListener
import com.veltavo.tve.ui.components.models.CarouselItemModel
import com.veltavo.tve.ui.components.views.BindableWidget
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.tve.ui.components.views.loadTitleImage
import com.veltavo.tve.utils.ClickInteractionHelper
import kotlin.math.roundToInt

/**
 * A view that sets up a [CarouselItemModel] to display some information
 */
class HeroCarouselItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BindableWidget<CarouselItemModel>(context, attrs, defStyleAttr) {

    companion object

    /**
     * Set only by configure; while null, a CTA click does nothing.
     */
    private var clickListener: HeroClickListener<CarouselItemModel>? = null
    /**
     * Set by setKeyPressListener; while null, left and right releases are still consumed but reach
     * no one.
     */
    private var keyPressListener: HeroCarouselWidget.KeyEventListener? = null

    /**
     * Card index and card count, both 0 until configure, passed to the click listener and to
     * CardBinder.applyLayout.
     */
    private var position: Int = 0
    private var totalItemCount: Int = 0
    private lateinit var binding: HeroCarouselItemBinding
    private var model: CarouselItemModel? = null

    private fun setCtaButton(item: CarouselItemModel) {
        // The as? cast passes null to ClickInteractionHelper when the activity found for this
        // context is not a LifecycleOwner.
        ClickInteractionHelper.attachLifecycle(ActivityContextHelper.getActivity(context) as? LifecycleOwner)
        val ctaButton = binding.ctaButton
        ctaButton.setText(item.ctaTextResId)
        setCtaButtonPadding(item)
        setCtaButtonDrawable(item)
        ctaButton.visibility =
            if (item.isCtaHidden) GONE else View.VISIBLE

        // The label is read from resources at click time, so the listener gets the resolved CTA
        // text rather than the resource id.
        ctaButton.setOnClickListener {
            clickListener?.onItemClicked(item, position, ctaButton.resources.getString(item.ctaTextResId))
        }
    }

    private fun setCtaButtonDrawable(item: CarouselItemModel) {
        // Only IconAction items get a left icon; 0 leaves every drawable slot empty.
        binding.ctaButton
            .setCompoundDrawablesWithIntrinsicBounds(
                if (item.actionType == LunaActionType.IconAction) R.drawable.ic_carousel_action else 0,
                0,
                0,
                0
            )
    }

    private fun setCtaButtonPadding(item: CarouselItemModel) {
        with(binding.ctaButton) {
            val sPadding =
                context.resources.getDimension(R.dimen.hero_padding_no_icon).roundToInt()
            val lPadding =
                context.resources.getDimension(R.dimen.hero_padding_left_icon).roundToInt()
            // Only the left side changes: IconAction gets hero_padding_left_icon, everything else
            // hero_padding_no_icon, and the right side always uses hero_padding_no_icon.
            setPadding(
                if (item.actionType == LunaActionType.IconAction) lPadding else sPadding,
                0,
                sPadding,
                0
            )
        }
    }

    private fun setNewBadge(item: CarouselItemModel) {
        binding.badge.apply {
            visibility = if (item.isNewBadge) VISIBLE else GONE
            refresh()
        }
    }

    private fun setSecondaryTitle(item: CarouselItemModel) {
        with(binding.secondaryTitle) {
            text = item.secondaryTitle
            // An empty secondary title hides the view, so no blank line is left.
            visibility = if (text.isNotEmpty()) VISIBLE else GONE
        }
    }

    override fun getBindingView(): View {
        // Inflated without attaching to this view; the root is returned instead.
        binding = HeroCarouselItemBinding.inflate(LayoutInflater.from(context), this, false)
        setKeyListener()
        setFocusListener()
        return binding.root
    }

    fun applyModelLayout(model: CarouselItemModel) {
        // The root and the CTA layout get the same layout pass; the final flag is true only in
        // mobile landscape for a new-badge item.
        CardBinder.applyLayout(binding.root, model, position, totalItemCount, isMobileLandscape && model.isNewBadge)
        CardBinder.applyLayout(
            binding.ctaButtonLayout,
            model,
            position,
            totalItemCount,
            isMobileLandscape && model.isNewBadge
        )
    }

    /**
     * Moves focus on to the CTA button layout whenever the focus layout gains focus.
     */
    fun setFocusListener() {
        // focusLayout only relays focus; whenever it gains focus, the CTA layout takes it.
        binding.focusLayout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.ctaButtonLayout.requestFocus()
            }
        }
    }

    /**
     * Sets the key pad listener (currently handles left/right keys).
     */
    fun setKeyListener() {
        // Only the ACTION_UP of a left or right key is consumed and returns true; key-down events
        // and every other key return false and go on to normal handling.
        binding.ctaButtonLayout.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            ) {
                keyPressListener?.onKeyEvent(keyCode)
                true
            } else {
                false
            }
        }
    }

    override fun bindModel(model: CarouselItemModel) {
        this.model = model
        // Tablets load wideImageUrl, other devices imageUrl.
        if (DeviceUtils.isTablet(context)) {
            binding.image.loadImage(model.wideImageUrl)
        } else {
            binding.image.loadImage(model.imageUrl)
        }
        setSecondaryTitle(model)
        binding.description.text = model.description
        setCtaButton(model)
        binding.liveBadge.visibility = if (model.isLive) VISIBLE else GONE
        setNewBadge(model)
        bindTitle(model)
        applyModelLayout(model)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            // Completes the chain: this widget gains focus, focusLayout requests it, and its
            // listener moves it on to ctaButtonLayout.
            binding.focusLayout.requestFocus()
        }
    }

    /**
     * Configure to set listeners etc.
     */
    fun configure(clickListener: HeroClickListener<CarouselItemModel>, position: Int, totalItemCount: Int) {
        this.clickListener = clickListener
        this.position = position
        this.totalItemCount = totalItemCount
    }

    /**
     * Exactly one title form shows: a non-empty titleImageUrl loads the image and hides the text,
     * an empty one sets titleText and hides the image.
     */
    fun bindTitle(model: CarouselItemModel) = with(binding) {
        val imageUrl = model.titleImageUrl
        val showImage = imageUrl.isNotEmpty()

        if (showImage) {
            loadTitleImage(image = homeHeroTitleImage, url = imageUrl)
        } else {
            title.text = model.titleText
        }
        homeHeroTitleImage.isVisible = showImage
        title.isGone = showImage
    }

    fun setKeyPressListener(listener: HeroCarouselWidget.KeyEventListener) {
        // Replaces any listener set before.
        this.keyPressListener = listener
    }
}
