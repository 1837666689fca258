/*
 * Renders one card in a favourites-style detail list and opens an item-info dialog from it.
 * getBindingView inflates the layout and stores the binding. The binding is lateinit, so
 * getBindingView must run before bindModel or bindClickListeners, or they throw. bindModel fills
 * the shared fields from any CardModel, and sets the overline, rating line and new badge only when
 * the model is a VideoModel. The info button shows a live item-info dialog on the hosting
 * AppCompatActivity and records a details event.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.veltavo.common.ActivityContextHelper
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.DetailFavoriteListBinding
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.extensions.CardLayoutType
import com.veltavo.tve.extensions.MetadataFormatter
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.ImageBindingUtils

internal class DetailFavoriteListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDetailCardWidget(context, attrs, defStyleAttr) {
    private lateinit var binding: DetailFavoriteListBinding
    private lateinit var dialog: DialogFragment

    override fun getBindingView(): View {
        // The layout is inflated with attachToRoot set to false, so the root is returned
        // unattached and it is up to the caller to add it to this view.
        binding = DetailFavoriteListBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bindClickListeners(model: CardModel, itemClickListener: ItemClickListener?) {
        // When itemClickListener is null, the container's click listener is left as it was.
        itemClickListener?.let { listener ->
            binding.clickableContainer.setOnClickListener { listener.onItemClicked(model.id) }
        }
        // Only a VideoModel card opens the info dialog; for other cards the button does nothing.
        binding.infoButton.setOnClickListener { (model as? VideoModel)?.let { showInfoDialog(it) } }
    }

    private fun showInfoDialog(model: VideoModel) {
        // The dialog is kept in a field, and each tap replaces it with a new instance.
        dialog = ItemInfoDialog.createLiveDialog(
            context,
            model,
        )
        // If no AppCompatActivity is found, no dialog is shown, but the event below is still
        // tracked.
        ActivityContextHelper.findActivity(this)?.let { activity ->
            (activity as? AppCompatActivity)
                ?.supportFragmentManager?.let {
                    dialog.show(it, ItemInfoDialog.getDialogLogTag())
                }
        }
        // The event carries the model's isNew flag with the model.
        trackItemDetailsAction(ItemEventTriggers.ItemEvent(model, model.isNew))
    }

    private fun setNewBadge(videoModel: VideoModel?) {
        // A null model leaves the badge's visibility unchanged.
        videoModel?.let { model ->
            binding.customBadge.visibility = if (model.isNew) View.VISIBLE else View.GONE
        }
    }

    override fun bindModel(model: CardModel) {
        with(binding.description) {
            // The text is always set, but the description is only visible on tablets.
            isVisible = DeviceUtils.isTablet(context)
            text = model.description
        }
        binding.title.text = model.title
        binding.thumbnail.image.apply {
            ImageBindingUtils.loadImage(
                this,
                model.imageUrl()
            )
            // The thumbnail is excluded from accessibility services.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        val videoModel = model as? VideoModel
        // A card that is not a VideoModel gets an empty overline instead of null.
        binding.overline.text = videoModel?.let { MetadataFormatter.formatOverline(it, context) }
            .orEmpty()
        updateContentRating(videoModel)
        setNewBadge(videoModel)
        // The last argument is true only when grid focus is enabled and the card is a new
        // VideoModel.
        CardBinder.setupCardAccessibility(
            binding.clickableContainer,
            model,
            enabled = true,
            CardLayoutType.FAVORITE,
            isGridFocusEnabled && videoModel != null && videoModel.isNew
        )
    }

    fun updateContentRating(model: VideoModel?) {
        // A null model changes neither the lock icon nor the rating text.
        model?.let {
            val content = MetadataFormatter.formatRatingInfo(it, context)
            // Network and duration get two leading spaces when present and become empty when null.
            // For example, network null and duration "45m" pass "" and "  45m", so no stray
            // spacing appears.
            val network = model.network()?.let { str -> "  $str" }
            val duration = model.duration()?.let { str -> "  $str" }

            val string = context.getString(
                R.string.more_episodes_content_rating,
                content,
                network.orEmpty(),
                duration.orEmpty()
            )
            // The lock icon's visibility follows the model's locked state.
            binding.lockIcon.isVisible = model.isLocked()
            binding.contentRating.text = string
        }
    }
}
