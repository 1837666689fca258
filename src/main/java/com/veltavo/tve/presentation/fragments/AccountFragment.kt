/*
 * Shows the account screen: a menu list fed by the view model, email and name rows, and a logo or
 * network name taken from the auth session handler. Setup binds the view model into the layout,
 * attaches the adapter and click listeners, and registers LiveData observers on the view
 * lifecycle. Only then may it start the email flow or open notification settings right away. User
 * actions go to the view model, which answers through events(), and the fragment turns each event
 * into navigation, a toast or a date display. Non-empty error states fill an overlay container and
 * are reported to analytics.
 */
package com.veltavo.tve.presentation.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.presentation.debug.DebugActivity
import com.veltavo.luna.presentation.models.ErrorState
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadSource
import com.veltavo.luna.templateengine.PageTitle
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.FragmentSettingsBinding
import com.veltavo.tve.domain.model.AccountEvent
import com.veltavo.tve.domain.model.LinkData
import com.veltavo.tve.extensions.toastRedErrorLayout
import com.veltavo.tve.presentation.activities.AboutActivity
import com.veltavo.tve.presentation.activities.MyListActivity
import com.veltavo.tve.presentation.activities.WebViewActivity
import com.veltavo.tve.presentation.components.linkmenu.LinkMenuAdapter
import com.veltavo.tve.presentation.viewmodel.AccountViewModel
import com.veltavo.tve.ui.components.utils.DateFormatUtils
import com.veltavo.tve.ui.components.utils.ScreenName
import com.veltavo.tve.ui.components.views.loadImage
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AccountFragment : BaseFragment<FragmentSettingsBinding>(FragmentSettingsBinding::inflate) {

    private val viewModel: AccountViewModel by viewModel()
    /**
     * Built on first use in setupViews; each tap forwards both the item and its list position to
     * the view model.
     */
    private val menuAdapter: LinkMenuAdapter by lazy {
        LinkMenuAdapter { item, position ->
            viewModel.onMenuItemSelected(item, position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: observers are registered inside setupViews, so the immediate checks
        // that follow can already have their resulting events delivered.
        bindViewModel()
        setupViews()
        checkEmailPrompt()
        checkNotifications()
    }

    private fun setupViews() {
        binding.menuItemsList.adapter = menuAdapter

        setClickListeners()
        observeViewModel()
    }

    private fun checkNotifications() {
        if (viewModel.shouldOpenNotificationSettings()) viewModel.requestNotificationSettings()
    }

    private fun checkEmailPrompt() {
        if (viewModel.shouldSubmitEmailChange()) submitEmailChange()
    }

    /**
     * Both rows only forward to the submit methods, which also run without a click from
     * checkEmailPrompt.
     */
    private fun setClickListeners() = with(binding) {
        settingsEmailItem.setOnClickListener { handleFirstClick(it) }
        settingsNameItem.setOnClickListener { handleSecondClick(it) }
    }

    private fun handleFirstClick(view: View) = submitEmailChange()

    private fun handleSecondClick(view: View) = submitNameChange()

    private fun submitEmailChange() {
        // Reads the row label at call time, so the tracked link name is whatever text the row
        // currently shows.
        trackLinkClick(binding.settingsEmailItem.text.toString())
        viewModel.onEmailItemClick(requireContext(), this)
    }

    private fun submitNameChange() {
        // Tracked as a non-navigating link, unlike the email row, which uses the default of true.
        trackLinkClick(
            binding.settingsNameItem.text.toString(),
            isNavigatingLink = false,
        )
        viewModel.onNameItemClick(requireContext())
    }

    private fun openNotificationSettings() {
        context?.let { context ->
            val intent: Intent = Intent().apply {
                when {
                    // From Android O the platform extra names the package; the older branch passes
                    // the package and uid under plain string keys instead.
                    android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    }
                    android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra("app_package", context.packageName)
                        putExtra("app_uid", context.applicationInfo.uid)
                    }
                    else -> {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        addCategory(Intent.CATEGORY_DEFAULT)
                        data = Uri.parse("package:${context.packageName}")
                    }
                }
            }
            // If no activity handles the intent, the exception is only logged and the user stays
            // on this screen.
            try {
                startContentLoad()
                // Logged as a notifications screen load with a zero first value and the paint time
                // measured by screenLoadTimer.
                viewModel.trackScreenLoad(
                    ScreenName.NOTIFICATIONS,
                    0L,
                    screenLoadTimer.getScreenPaintTime(),
                )
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.d("Relevant activity/app not found :: ${e.message}")
            }
        }
    }

    /**
     * Public, and the fragment itself is handed to the layout binding in bindViewModel; the URL
     * serves as both id and title, while the shown title is fixed to My List.
     */
    fun openMyList(pageUrl: String) {
        val pageRequest = PageLoadRequest(
            id = pageUrl,
            title = pageUrl,
            context = PageLoadRequestContext.Custom(PageTitle("My List")),
            type = PageLoadSource.ALIAS,
        )

        MyListActivity.launch(
            context = requireContext(),
            pageLoadRequest = pageRequest,
        )
    }

    private fun bindViewModel() = with(binding) {
        // Sets the layout's binding variables so the layout can refer to the view model and this
        // fragment.
        viewModel = this@AccountFragment.viewModel
        accountFragment = this@AccountFragment
    }

    private fun observeViewModel() = with(viewModel) {
        observeLogo()
        // Observing with viewLifecycleOwner ties each observer to the view, so none outlive
        // onDestroyView.
        events().observe(viewLifecycleOwner) {
            when (it) {
                is AccountEvent.ShowDate ->
                    DateFormatUtils.showDate(requireContext(), it.date)
                AccountEvent.ShowErrorToast ->
                    context?.toastRedErrorLayout(R.layout.toast_error)
                is AccountEvent.OpenAbout ->
                    startActivity(Intent(activity, AboutActivity::class.java))
                is AccountEvent.OpenMyList ->
                    openMyList(it.pageUrl)
                is AccountEvent.OpenWebView ->
                    openWebView(it.linkData)
                is AccountEvent.OpenNotificationSettings ->
                    openNotificationSettings()
                is AccountEvent.OpenDebug ->
                    startActivity(Intent(context, DebugActivity::class.java))
            }
        }
        menuItems().observe(viewLifecycleOwner) {
            menuAdapter.submitList(it)
        }
        errorState().observe(viewLifecycleOwner) {
            when (it) {
                // A NoError value leaves the overlay container as it is.
                ErrorState.NoError -> return@observe
                else -> {
                    showErrorOverlay(it)
                    // The view model is notified only after the overlay has been built.
                    viewModel.onErrorShown()
                }
            }
        }

        reloadEvent().observe(viewLifecycleOwner) {
            when {
                // Reloads only while the fragment is visible; otherwise the event is dropped.
                isVisible -> startContentLoad()
                else -> return@observe
            }
        }
    }

    private fun observeLogo() = with(viewModel.authSessionHandler()) {
        logoVisibility().observe(viewLifecycleOwner) { isLogoVisible ->
            if (isLogoVisible) {
                binding.logoImage.loadImage(
                    logoUrl,
                    onLoaded = { onLogoLoaded() },
                )
            }
        }

        networkNameVisibility().observe(viewLifecycleOwner) { isTextVisible ->
            if (isTextVisible) binding.networkNameLogoTitle.text = networkName
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracking is skipped when the account screen was the last one tracked, so returning to it
        // does not log a second load.
        if ((viewModel.lastTrackedScreen() != ScreenName.ACCOUNT.value) && isVisible) {
            startContentLoad()
            viewModel.trackScreenLoad(ScreenName.ACCOUNT, 0L, 0L)
        }
    }

    private fun openWebView(linkData: LinkData) {
        val i = Intent(activity, WebViewActivity::class.java)
        i.putExtra("url_extra", linkData.url)
        i.putExtra("title", linkData.title)
        i.putExtra("alias", linkData.alias)
        // The referring screen is always the account screen value.
        i.putExtra("referringScreenName", ScreenName.ACCOUNT.value)
        startActivity(i)
    }

    private fun showErrorOverlay(errorState: ErrorState) = with(viewModel) {
        // The retry callback first calls retry on the view model, then tracks the click using the
        // localized Retry label.
        val failedView = errorViewFactory().createErrorView(binding.errorOverlayContainer, errorState) {
            retry()
            trackButtonClick(getString(R.string.retry))
        }
        binding.errorOverlayContainer.apply {
            // Clearing first keeps exactly one error view in the container, even when errors
            // arrive in a row.
            removeAllViews()
            addView(failedView)
        }
        showErrorDialog()
    }

    private fun showErrorDialog() = viewModel.trackErrorDialog(
        getString(R.string.content_error_dialog_title),
        getString(R.string.content_error_dialog_message),
        listOf(
            ErrorPayload.ErrorCTA(key = "Close", value = getString(R.string.close)),
            ErrorPayload.ErrorCTA(key = "Try Again", value = getString(R.string.retry)),
        ),
    )

    private fun trackLinkClick(linkTextName: String, isNavigatingLink: Boolean = true) {
        viewModel.trackLinkClick(linkTextName, isNavigatingLink)
    }
}
