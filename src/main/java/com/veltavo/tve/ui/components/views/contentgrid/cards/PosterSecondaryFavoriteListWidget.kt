/*
 * Renders a favourites poster card with image, title and label badge, plus a favourite button that
 * opens an item info dialog. bindModel fills image and title for any CardModel. The label badge,
 * CardBinder tracking and accessibility run only for a CardModel2. bindClickListeners routes a
 * root tap to the item listener, and a favourite tap to the dialog plus an ItemEvent; both set the
 * shared companion clicked flag.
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
import com.veltavo.tve.databinding.PosterSecondaryFavoriteListBinding
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers.ItemEvent
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.loadImage

class PosterSecondaryFavoriteListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDetailCardWidget(context, attrs, defStyleAttr) {

    lateinit var binding: PosterSecondaryFavoriteListBinding
    /**
     * Assigned on each favourite tap and unset before the first one, so reading it earlier throws.
     */
    lateinit var dialog: DialogFragment

    override fun getBindingView(): View {
        binding = PosterSecondaryFavoriteListBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bindModel(model: CardModel) {
        binding.imageHolder.image.loadImage(
            model.imageUrl
        )
        binding.title.text = model.title

        val cardModel2 = model as? CardModel2
        cardModel2?.let {
            // For other model types the badge keeps whatever visibility it had before.
            binding.labelBadge.isVisible = it.hasLabel
            bindFavoriteTracking(it)
        }
    }

    private fun bindFavoriteTracking(model: CardModel2) {
        // Here badgeActive follows isFavorite, whereas the visible label badge follows hasLabel.
        CardBinder.bind(
            binding.root,
            model,
            badgeActive = isBadgeEnabled() && model.isFavorite
        )
        AccessibilityUtils.applyAccessibility(
            listOf(binding.imageHolder.image, binding.title),
            model.id,
            model.description ?: ""
        )
    }

    override fun bindClickListeners(model: CardModel, itemClickListener: ItemClickListener?) {
        // Without a listener the root gets no click handler, while the favourite button below is
        // wired regardless.
        itemClickListener?.let {
            binding.root.setOnClickListener {
                clicked = true
                itemClickListener.onItemClicked(
                    model.id
                )
            }
        }
        binding.favoriteButton.setOnClickListener {
            clicked = true
            // Safe cast: a favourite tap on a model that is not CardModel2 shows no dialog
            // and posts no event.
            val cardModel2 = model as? CardModel2 ?: return@setOnClickListener
            showInfoDialog(cardModel2)
            // Posted after showInfoDialog, whether or not the dialog was actually shown.
            postEvent(ItemEvent(model, cardModel2.hasLabel))
        }
    }

    fun showInfoDialog(model: CardModel2) {
        dialog = ItemInfoDialog.createCardDialog(
            model
        )
        val activity = ActivityContextHelper.findActivity(this)

        (activity as? AppCompatActivity)?.supportFragmentManager?.let { fragmentManager ->
            dialog.show(
                fragmentManager,
                ItemInfoDialog.TAG
            )
        }
    }

    companion object {
        /**
         * One flag for the whole class, shared by every instance; both click handlers set it true
         * and nothing in this class resets it.
         */
        var clicked = false
    }
}
