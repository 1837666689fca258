/*
 * A button that adds the current item to a list or removes it, backed by a MyListViewModel. At
 * construction it inflates its layout, tints both icons and the label from one styled colour, and
 * looks up a refresh host from its context or activity. Clicks go straight to the view model.
 * While the view is attached, view-model streams swap the icon and content description, show
 * toasts, notify the shared favourite observer, enable or disable the button, and trigger host
 * refreshes. Detaching drops those subscriptions and tells the view model.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.veltavo.common.findActivity
import com.veltavo.luna.data.models.ContentKind
import com.veltavo.scigo.R
import com.veltavo.tve.UiStyleables
import com.veltavo.tve.databinding.MyListButtonBinding
import com.veltavo.tve.extensions.resolveDrawable
import com.veltavo.tve.extensions.showLayoutToast
import com.veltavo.tve.extensions.showToast
import com.veltavo.tve.extensions.tint
import com.veltavo.tve.presentation.MyListRefreshable
import com.veltavo.tve.ui.components.presenters.FavouriteStateObserver
import com.veltavo.tve.ui.components.utils.applyContentDescription
import com.veltavo.tve.ui.components.utils.setAccessibilityRole
import com.veltavo.tve.ui.components.viewmodels.ListButtonState
import com.veltavo.tve.ui.components.viewmodels.MyListViewModel
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MyListButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val viewModel: MyListViewModel = MyListViewModel()
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Resolved once per view, and setColor tints these same instances, so the icon swapped in
     * later already carries the tint.
     */
    private val addDrawable: Drawable? = resolveDrawable(R.drawable.ic_info_dialog_add)
    private val checkedDrawable: Drawable? = resolveDrawable(R.drawable.ic_info_dialog_checked)
    /**
     * Koin's inject is lazy, so the observer is only fetched on the first add or remove success.
     */
    private val favouriteStateObserver by inject<FavouriteStateObserver>()
    private val toastMessageLayout = R.layout.toast_message
    private val linkProviderMyListMsg = R.string.link_provider_my_list
    /**
     * Only Episode and Show have toast texts here.
     */
    private val addedToastMessages = mapOf(
        ContentKind.Episode to R.string.episode_added_to,
        ContentKind.Show to R.string.show_added_to
    )
    private val removedToastMessages = mapOf(
        ContentKind.Episode to R.string.episode_removed_from,
        ContentKind.Show to R.string.show_removed_from
    )

    /**
     * Cleared rather than disposed on detach, so the same container can take new subscriptions
     * when the view is attached again.
     */
    private val disposables = CompositeDisposable()

    private var binding: MyListButtonBinding

    /**
     * Stays null when neither the context nor its activity implements MyListRefreshable, and then
     * refresh events do nothing.
     */
    private var actionHost: MyListRefreshable? = null

    init {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = MyListButtonBinding.inflate(LayoutInflater.from(context), this, true)

        // Index 0 below is the first attribute of the styleable array, and 0 is the fallback when
        // it is unset. The typed array must be recycled once it has been read.
        val uiStyledAttributes = context.obtainStyledAttributes(
            attrs, UiStyleables.MyListButton, 0, 0
        )
        setColor(uiStyledAttributes.getColor(0, 0))
        uiStyledAttributes.recycle()

        // The view model is notified of the click before the list state is toggled, and the flag
        // is shared by every instance.
        setOnClickListener {
            viewModel.onClick()
            viewModel.toggleListState()
            isClicked = true
        }

        when {
            // The context itself is checked first; only otherwise is the activity reached through
            // it checked.
            context is MyListRefreshable -> actionHost = context
            context.findActivity() is MyListRefreshable -> actionHost = context.findActivity() as? MyListRefreshable
        }

        val myListButtonLabel = context.getString(R.string.action_button)
        setAccessibilityRole(myListButtonLabel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Subscribing again on each attach is fine because detach clears the earlier ones, so
        // handlers never stack up.
        disposables.addAll(
            viewModel.observeAddedState().subscribe {
                binding.listIcon.setImageDrawable(checkedDrawable)
                contentDescription = context.getString(R.string.added)
                applyContentDescription(listOf(binding.listIcon, binding.listLabel), context.getString(R.string.added))
            },

            viewModel.observeRemovedState().subscribe {
                binding.listIcon.setImageDrawable(addDrawable)
                contentDescription = context.getString(R.string.add)
                applyContentDescription(listOf(binding.listIcon, binding.listLabel), context.getString(R.string.add))
            },

            viewModel.observeAddSuccess().subscribe {
                // The shared observer learns of the new favourite state before the confirmation
                // toast is shown.
                favouriteStateObserver.notifyChanged(viewModel.getFavouriteItem(), true)
                inflateToast(getAddedToastMsg())
            },

            viewModel.observeRemoveSuccess().subscribe {
                favouriteStateObserver.notifyChanged(viewModel.getFavouriteItem(), false)
                inflateToast(getRemovedToastMsg())
            },

            viewModel.observeLinkProviderRequired().subscribe {
                // Uses the plain message layout instead of the add/remove layout that inflateToast
                // uses by default.
                inflateToast(linkProviderMyListMsg, toastMessageLayout)
            },

            viewModel.observeErrors().subscribe {
                // A fixed error toast is shown first, then the error and the error text are passed
                // to the view model.
                context.showLayoutToast(R.layout.toast_error)
                viewModel.handleError(it, context?.getString(R.string.toast_error))
            },

            viewModel.observeEnable().subscribe {
                isEnabled = true
            },

            viewModel.observeDisable().subscribe {
                isEnabled = false
            },

            viewModel.observeRefresh().subscribe {
                actionHost?.refresh()
            }
        )

        // Called after every subscription is in place, so anything the view model emits in
        // response reaches the handlers above.
        viewModel.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        viewModel.onDetached()
    }

    private fun getAddedToastMsg() = addedToastMessages[viewModel.getContentKind()] ?: TODO("Not yet implemented")

    private fun getRemovedToastMsg() =
        removedToastMessages[viewModel.getContentKind()] ?: TODO("Not yet implemented")

    private fun setColor(color: Int) {
        addDrawable?.tint(color)
        checkedDrawable?.tint(color)
        binding.listLabel.setTextColor(color)
    }

    fun updateFavourite(isFavorite: Boolean) {
        viewModel.setFavourite(isFavorite)
    }

    /**
     * The layout is inflated with no parent. If it has no R.id.message text view, the toast is
     * still shown but has no text or delegate.
     */
    private fun inflateToast(@StringRes messageId: Int,
                     @LayoutRes layoutId: Int = R.layout.toast_my_list_add_remove): View {
        val toastView = View.inflate(context, layoutId, null)
        val toastMessage = toastView.findViewById<AppCompatTextView>(R.id.message)
        toastMessage?.apply {
            text = context?.getString(messageId)
            accessibilityDelegate = createAccessibilityDelegate(messageId)
        }
        toastView.context.showToast(toastView)
        return toastView
    }

    /**
     * When an accessibility event is filled in, its description is the message text followed
     * directly by the my_list string, with no separator added.
     */
    private fun createAccessibilityDelegate(@StringRes messageId: Int): AccessibilityDelegate {
        return object : AccessibilityDelegate() {
            override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onPopulateAccessibilityEvent(host, event)
                event.contentDescription = context?.getString(messageId) + context?.getString(R.string.my_list)
            }
        }
    }

    fun initialize(initializer: ListButtonState) {
        viewModel.initialize(initializer)
    }

    interface ListChangeListener {
        fun onListChanged()
    }

    companion object {
        /**
         * Lives in the companion object, so every MyListButton shares it; this class only ever
         * sets it to true.
         */
        var isClicked = false
    }
}
