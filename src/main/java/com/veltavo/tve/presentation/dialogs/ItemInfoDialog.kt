/*
 * Shows a content item's details in a bottom sheet: a companion factory maps a VideoModel or
 * CardModel2 into an ItemInfoModel, packs it into the fragment arguments, and onViewCreated reads
 * it back to bind the views, the my-list button and the action buttons. Button clicks go to
 * ItemInfoViewModel, and the dialog closes on each emission of the view model's state flow. A
 * companion flag shared by every instance blocks a second show until onDismiss clears it.
 */
package com.veltavo.tve.presentation.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.veltavo.luna.data.models.ContentKind
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.DialogItemInfoBinding
import com.veltavo.tve.extensions.MetadataFormatter
import com.veltavo.tve.extensions.configureAsTitle
import com.veltavo.tve.extensions.showCustomToast
import com.veltavo.tve.presentation.viewmodel.ItemInfoViewModel
import com.veltavo.tve.presentation.viewmodel.model.ViewState
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.DateFormatUtils
import com.veltavo.tve.ui.components.viewmodels.ListButtonState
import com.veltavo.tve.ui.components.views.MyListButton
import com.veltavo.tve.ui.components.views.MyListButton.ListChangeListener
import com.veltavo.tve.ui.components.views.loadLiveOnAirLogo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registers itself as the my-list button's change listener, so onListChanged runs on this dialog
 * when the list changes.
 */
class ItemInfoDialog : BottomSheetDialogFragment(), ListChangeListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: DialogItemInfoBinding? = null
    /**
     * Resolved through Koin only on the first getViewModel call.
     */
    private val viewModelDelegate = viewModel<ItemInfoViewModel>()
    /**
     * Copied from the model in onViewCreated, or empty when no model was passed, and later handed
     * to handlePrimaryAction.
     */
    private var contentId: String = ""
    /**
     * Replaces the spoken description of each populated event with the given string; if the
     * fragment is detached, context is null and the description becomes null.
     */
    private fun createAccessibilityDelegate(messageId: Int): View.AccessibilityDelegate =
        object : View.AccessibilityDelegate() {
            override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onPopulateAccessibilityEvent(host, event)
                event.contentDescription = context?.getString(messageId)
            }
        }

    /**
     * Uses the button's own context, because performPrimaryAction dismisses the dialog before it
     * starts the action.
     */
    private fun onPrimaryButtonClick(model: ItemInfoModel, button: AppCompatButton, view: View) {
        performPrimaryAction(model, button.context)
    }

    /**
     * Only records the click and selects the ids, with a missing id or parent id passed as an
     * empty string; the dialog is dismissed later, by observeRemoval, when the state flow emits.
     */
    private fun onRemoveContinueWatchingClick(model: ItemInfoModel, button: AppCompatButton, view: View) {
        getViewModel().apply {
            trackClick(model, button.text.toString(), ClickAction.REMOVE_FROM_CONTINUE_WATCHING)
            setSelectedId(model.id ?: "")
            setSelectedParentId(model.parentId ?: "")
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * attachToRoot is false because the fragment attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogItemInfoBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Dropping the binding here keeps the fragment from holding on to destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Clearing the shared flag lets show() display a dialog again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when arguments are missing; the my-list button is still initialised below, using
        // the defaults.
        val model = arguments?.getParcelable<ItemInfoModel>(BUNDLE_KEY)
        val binding = getBinding()
        binding.model = model
        this.contentId = model?.contentId ?: ""
        binding.networkLogo.loadLiveOnAirLogo(model?.imageUrl ?: "")

        // Nullable flags are compared with == true, so a missing model gives false for live,
        // enabled and in-list, and the kind falls back to ContentKind.Default.
        binding.myListButton.initialize(
            ListButtonState(
                tileName = model?.id,
                tileTitle = model?.subtitle,
                tileIsLive = model?.isLive == true,
                tileContentKind = model?.kind ?: ContentKind.Default,
                description = model?.description,
                thumbnail = model?.thumbnailUrl,
                isEnabled = model?.isPlayable == true,
                contentUrl = model?.contentUrl,
                listChangeListener = this,
                parentTitle = model?.parentTitle,
                relatedAddedItems = model?.relatedItems,
                isInMyList = model?.isInMyList == true,
            ),
        )

        // Content, buttons and the removal observer need a model, but the sheet behaviour and the
        // close button are always set up.
        if (model != null) {
            bindContent(model)
            bindActionButtons(model)
            observeRemoval(model)
        }
        setupBottomSheet()
        setupCloseButton()
    }

    private fun bindContent(model: ItemInfoModel) {
        getBinding().root.apply {
            contentDescription = model.contentDescription ?: ""
        }
        getBinding().networkLogo.apply {
            // The network name is substituted into the format string and may be null when the
            // model has no network info.
            contentDescription = this@ItemInfoDialog.resources.getString(R.string.network_logo, model.networkInfo?.name)
        }
        getBinding().title.apply {
            configureAsTitle()
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding(): DialogItemInfoBinding = binding!!

    private fun getViewModel(): ItemInfoViewModel = viewModelDelegate.value

    /**
     * The dialog is dismissed first. If shouldNavigate is set, the caller gets an empty result
     * Bundle under the model's request key. Otherwise the click is tracked and the view model runs
     * the action, with the activity as its lifecycle owner.
     */
    private fun performPrimaryAction(model: ItemInfoModel, context: Context) {
        dismiss()
        if (model.shouldNavigate) {
            setFragmentResult(model.fragmentListenerRequestKey, Bundle())
        } else {
            getViewModel().apply {
                trackClick(model, getBinding().primaryButton.text.toString())
                handlePrimaryAction(this@ItemInfoDialog.contentId, model.mediaId, context, activity as LifecycleOwner, model)
            }
        }
    }

    /**
     * Inflates the toast layout, fills the message and its accessibility text, shows it as a
     * custom toast and returns the inflated view.
     */
    private fun createMessageView(@StringRes messageId: Int = R.string.remove_continue_watching_toast, @LayoutRes layout: Int = R.layout.toast_message): View {
        return View.inflate(context, layout, null).apply {
            findViewById<AppCompatTextView>(R.id.message)?.apply {
                text = context?.getString(messageId)
                accessibilityDelegate = createAccessibilityDelegate(messageId)
            }
            context.showCustomToast(this)
        }
    }

    /**
     * Collects the view model's LiveData as a flow for as long as the fragment is at least
     * created. Any emitted state dismisses the dialog. Removed first reports the item's id and
     * title to onRemoved (empty strings when null) and shows the removal toast.
     */
    private fun observeRemoval(model: ItemInfoModel) {
        lifecycleScope.launchWhenCreated {
            getViewModel().stateFlow().asFlow().collect {
                when (it) {
                    ViewState.Removed -> {
                        with(getViewModel()) {
                            onRemoved(model.id ?: "", model.title ?: "")
                        }
                        createMessageView()
                    }
                    else -> Unit
                }
                dismiss()
            }
        }
    }

    /**
     * The cast assumes the dialog was built as a BottomSheetDialog, which holds once onViewCreated
     * runs for this fragment.
     */
    private fun setupBottomSheet() {
        (this.dialog as BottomSheetDialog).apply {
            behavior.apply {
                peekHeight = resources.getDimension(R.dimen.bottom_sheet_default_peek).toInt()
                // Opens fully expanded even though a smaller peek height is configured.
                state = BottomSheetBehavior.STATE_EXPANDED
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    // Collapsing closes the dialog; a half-expanded sheet drops to collapsed
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_COLLAPSED -> {
                                this@ItemInfoDialog.dismiss()
                            }
                            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                                // Setting COLLAPSED calls this callback again with
                                // STATE_COLLAPSED, which then dismisses the dialog.
                                state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                        }
                    }
                    // Slide progress is ignored; only settled states matter.
                    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
                })
            }
        }
    }

    private fun bindActionButtons(model: ItemInfoModel) {
        val binding = getBinding()

        binding.primaryButton.apply {
            text = getString(model.primaryButtonTextRes)
            // A null icon resource leaves the button with no start drawable.
            val drawable = model.primaryButtonIconRes?.let { iconRes ->
                ContextCompat.getDrawable(context, iconRes)
            }
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            setOnClickListener {
                onPrimaryButtonClick(model, this, it)
            }
        }

        binding.removeButton.apply {
            // Shown only when the view model says the model can be removed; otherwise it takes no
            // space in the layout.
            visibility = if (getViewModel().canRemove(model)) View.VISIBLE else View.GONE
            text = getString(R.string.remove_continue_watching)
            setOnClickListener {
                onRemoveContinueWatchingClick(model, this, it)
            }
        }
    }

    private fun setupCloseButton() {
        getBinding().closeButton.setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * Reads the model from the binding, so a call after the view is destroyed does nothing; only
     * removable items close the dialog on a list change.
     */
    override fun onListChanged() {
        val itemModel = binding?.model
        if (itemModel != null && itemModel.isRemovable) {
            dismiss()
        }
    }

    /**
     * Override [DialogFragment.show] so that a new dialog is only shown while no other
     * instance of this dialog is showing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // isShown lives in the companion, so the check covers every instance; it becomes true only
        // after super.show and false again in onDismiss.
        if (!isShown) {
            super.show(manager, tag)
            isShown = true
        }
    }

    companion object {
        val TAG: String = ItemInfoDialog::class.java.simpleName

        fun getDialogLogTag(): String = TAG
        private const val BUNDLE_KEY = "BUNDLE_KEY"
        /**
         * One flag per process, not per dialog.
         */
        private var isShown = false

        /**
         * With isFromLive set, the channel id, the live title and the channel's on-air flag are
         * used instead of the video's own id, title and live flag. The subtitle and air date stay
         * empty whenever a listener is given. shouldDismissDialogue becomes
         * removeFromContinueWatchingClick, and shouldHandleCtaClick becomes shouldNavigate.
         */
        fun createLiveDialog(
            context: Context,
            model: VideoModel,
            listener: ListChangeListener? = null,
            myListButtonShouldUpdateUI: Boolean = true,
            isFromLive: Boolean = false,
            shouldDismissDialogue: Boolean = false,
            shouldHandleCtaClick: Boolean = false,
            fragmentListenerRequestKey: String = "",
        ): DialogFragment {
            val itemInfo = ItemInfoModel(
                contentId = if (isFromLive) model.liveChannel?.channelId else model.id,
                mediaId = MetadataFormatter.formatMetadata(model, context),
                title = if (isFromLive) model.liveTitle else model.title,
                subtitle = getSubtitle(context, listener, model),
                contentDescription = model.accessibilityLabel.orEmpty(),
                formattedAirDate = formatAirDate(listener, model),
                description = if (model.useLiveFallbackText) context.resources.getString(R.string.live_fallback_text) else model.description,
                episodeInfo = model.episodeInfo.orEmpty(),
                isLive = if (isFromLive) model.liveChannel?.isOnAir == true else model.isLive,
                seasonInfo = model.seasonInfo,
                networkInfo = model.network,
                rating = model.rating,
                durationText = model.durationText,
                thumbnailUrl = model.imageUrl,
                networkName = model.networkName,
                isMovie = model.isMovie,
                genre = model.genre,
                isPremium = model.isPremium,
                parentTitle = model.parentTitle,
                isFree = model.isFree,
                isPlayable = model.canPlay,
                isNew = model.isNew,
                myListButtonShouldUpdateUI = myListButtonShouldUpdateUI,
                listChangeListener = listener,
                removeFromContinueWatchingClick = shouldDismissDialogue,
                shouldNavigate = shouldHandleCtaClick,
                fragmentListenerRequestKey = fragmentListenerRequestKey,
                relatedItems = model.relatedItems,
                parentId = model.series?.id,
                id = model.id,
                imageUrl = model.imageUrl,
                playUrl = model.playUrl,
                isAvailable = model.isAvailable,
            )

            // The model travels in the arguments Bundle, which the fragment keeps across
            // recreation, and the style must be set before the dialog is shown.
            return ItemInfoDialog().apply {
                arguments = Bundle().apply { putParcelable(BUNDLE_KEY, itemInfo) }
                setStyle(STYLE_NORMAL, R.style.SheetDialog)
            }
        }

        /**
         * Cards always open as a Show with a "more episodes" button and no icon. The card id is
         * used as both contentId and parentId, and shouldNavigate keeps its default.
         */
        fun createCardDialog(
            model: CardModel2,
            listener: ListChangeListener? = null,
            myListButtonShouldUpdateUI: Boolean = true,
            shouldDismissDialogue: Boolean = false,
        ): DialogFragment {
            val itemInfo = ItemInfoModel(
                contentId = model.id,
                title = model.title,
                episodeInfo = model.subtitle ?: "",
                description = model.description,
                isLive = model.isHighlighted,
                kind = ContentKind.Show,
                primaryButtonTextRes = R.string.more_episodes,
                primaryButtonIconRes = null,
                myListButtonShouldUpdateUI = myListButtonShouldUpdateUI,
                thumbnailUrl = model.posterUrl,
                listChangeListener = listener,
                networkInfo = model.network,
                rating = model.rating,
                durationText = model.durationText,
                contentUrl = model.playUrl,
                networkName = model.networkName,
                seasonInfo = model.seasonLabel,
                isMovie = model.isLocked,
                genre = model.genre,
                parentTitle = model.seriesTitle,
                parentId = model.id,
                removeFromContinueWatchingClick = shouldDismissDialogue,
                relatedItems = model.relatedItems,
                isAvailable = model.isAvailable,
                isInMyList = model.isFavorite,
            )

            return ItemInfoDialog().apply {
                arguments = Bundle().apply { putParcelable(BUNDLE_KEY, itemInfo) }
                setStyle(STYLE_NORMAL, R.style.SheetDialog)
            }
        }

        /**
         * Example: with no listener and an air date present, the formatter's text is returned;
         * with no listener and a null air date, "" is returned; with any listener, "" is returned.
         */
        fun formatAirDate(listener: ListChangeListener?, model: VideoModel): String {
            return if (listener == null) {
                model.airDate?.let { DateFormatUtils.formatter.format(it) }.orEmpty()
            } else {
                ""
            }
        }

        /**
         * Like formatAirDate, this gives an empty string whenever a listener is supplied.
         */
        fun getSubtitle(context: Context, listener: ListChangeListener?, model: VideoModel): String {
            return if (listener == null) MetadataFormatter.formatSubtitle(model, context) else ""
        }
    }
}
