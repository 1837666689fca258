/*
 * Shows a list of link entries from AboutViewModel and turns the view model's LiveData events into
 * screen changes. A link click opens WebViewActivity, the app-info entry opens AppInfoActivity,
 * and an error replaces the list with an error overlay and also requests a dialog. If a link's
 * alias contains the consent manager's privacy policy URL and consent is still needed, consents
 * are fetched before the page opens. Back presses from the system and from the toolbar are both
 * reported to the view model before the screen closes.
 */
package com.veltavo.tve.presentation.activities

import android.content.Intent
import android.view.View
import android.os.Bundle
import androidx.lifecycle.Observer
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaManager
import com.veltavo.luna.presentation.models.ErrorState
import com.veltavo.scigo.R
import com.veltavo.tve.AmazonDeviceFlags
import com.veltavo.tve.databinding.AboutBinding
import com.veltavo.tve.domain.model.LinkData
import com.veltavo.tve.extensions.ToolbarExtensions
import com.veltavo.tve.onetrust.consents.ConsentManager
import com.veltavo.tve.presentation.components.linkmenu.LinkMenuAdapter
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.presentation.viewmodel.AboutViewModel
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.ScreenName
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber
import kotlin.concurrent.thread

class AboutActivity : TrackedActivity() {
    private val viewModel: AboutViewModel by lazy {
        getViewModel()
    }

    private val lunaManager: LunaManager by lazy { getKoin().get() }
    /**
     * The adapter passes each selected item to viewModel.onMenuItemSelected, and the view model
     * answers through the linkClicked or appInfoClicked LiveData observed below.
     */
    private val linkMenuAdapter by lazy { LinkMenuAdapter(viewModel::onMenuItemSelected) }
    private val disposables = CompositeDisposable()
    private val consentManager: ConsentManager by lazy {
        getKoin().get()
    }

    /**
     * Formats the version_text resource with a fixed version string; onCreate passes the result to
     * the view model once.
     */
    private val versionText: String get() = getString(R.string.version_text, "3.53.0")
    /**
     * Assigned in onCreate before setupToolbar and the observers run, so none of them may be
     * called before inflation.
     */
    private lateinit var binding: AboutBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Bind View */
        binding = AboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        /* Setup List */
        binding.aboutLinksRecyclerView.adapter = linkMenuAdapter
        viewModel.setVersion(versionText)

        // This activity is the lifecycle owner for every observer, so LiveData delivers events
        // only while the activity is at least started.
        observeViewModel()
        startBackgroundWork()

        DeviceUtils.setWindowColor(this, R.color.brand_highlight_alpha_25)
    }

    public override fun onResume() {
        super.onResume()

        viewModel.onResume()
    }

    override fun onBackPressed() {
        viewModel.trackClick(ClickAction.BACKBUTTON.value)
        super.onBackPressed()
    }

    private fun setupToolbar() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        ToolbarExtensions.setup(toolbar)
        supportActionBar?.setTitle(R.string.about)
        supportActionBar?.setHomeActionContentDescription(toolbar.resources.getString(R.string.back_button_text))
        // The toolbar's up arrow records the same back-button click as onBackPressed, but it calls
        // finish directly instead of going through the system back handling.
        toolbar.setNavigationOnClickListener {
            viewModel.trackClick(ClickAction.BACKBUTTON.value)
            finish()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun observeViewModel() {
        viewModel.links.observe(this, Observer { linksAndHeaders ->
            linkMenuAdapter.submitItems(linksAndHeaders)
        })

        viewModel.linkClicked.observe(
            this,
            Observer {
                // Because of the safe calls, a null event or a null alias takes the else branch.
                // Consents are fetched first only when the alias contains the privacy policy URL
                // and needsConsent also returns true.
                if (it?.alias?.contains(consentManager.privacyPolicyUrl) == true && consentManager.needsConsent())
                    fetchConsentsThenOpen(it)
                else
                    openWebViewOrFail(it)
            }
        )

        viewModel.appInfoClicked.observe(
            this,
            Observer {
                startActivity(Intent(this, AppInfoActivity::class.java))
            }
        )

        viewModel.error.observe(this, Observer {
            showErrorState(it)
        })
    }

    /**
     * A null LinkData opens nothing.
     */
    private fun openWebViewOrFail(data: LinkData?) {
        data?.let {
            openWebView(it)
        }
    }

    private fun openWebView(data: LinkData) {
        val intent = Intent(this, WebViewActivity::class.java).apply {
            putExtra("url_extra", data.url)
            putExtra("title", data.title)
            putExtra("alias", data.alias)
            putExtra("referringScreenName", ScreenName.ABOUT.value)
        }
        startActivity(intent)
    }

    /**
     * The WebView opens once the fetch completes, or in the onError branch if it fails.
     */
    private fun fetchConsentsThenOpen(link: LinkData) {
        // Both completion and error open the link, so a failed consent fetch still shows the page.
        // The subscription is kept in disposables.
        consentManager.fetchConsents(this)
            .subscribeBy(onComplete = {
                openWebViewOrFail(link)
            }, onError = {
                Timber.d("onConsentsFailed")
                openWebViewOrFail(link)
            }).addTo(disposables)
    }

    private fun showErrorState(errorState: ErrorState) {
        // Hides the list and shows, in its place, a view built by the Luna error state factory for
        // this ErrorState.
        binding.aboutLinksRecyclerView.visibility = View.GONE
        // The retry block clears the error, asks the view model to retry with the RESTART action
        // and the retry label, and then swaps the overlay back for the list.
        val view = lunaManager.getContentFeatures().getErrorStateFactory().create(
            parent = binding.aboutErrorOverlayContainer,
            errorState = errorState,
            onRetryBlock = {
                viewModel.clearError()
                viewModel.retry(ClickAction.RESTART.value, getString(R.string.retry))
                binding.aboutErrorOverlayContainer.visibility = View.GONE
                binding.aboutLinksRecyclerView.visibility = View.VISIBLE
            }
        )

        // Removes any earlier error view so that repeated errors replace the overlay instead of
        // stacking views.
        binding.aboutErrorOverlayContainer.removeAllViews()
        binding.aboutErrorOverlayContainer.addView(view)
        binding.aboutErrorOverlayContainer.visibility = View.VISIBLE

        // Show dialog.
        showContentErrorDialog()
    }

    private fun startBackgroundWork() {
        // Starts a new thread only when AmazonDeviceFlags.isEnabled is false; that thread calls
        // doBackgroundWork with this activity.
        if (!AmazonDeviceFlags.isEnabled) thread { doBackgroundWork(this) }
    }

    private fun doBackgroundWork(activity: AboutActivity) {
    }

    private fun showContentErrorDialog() {
        val retry = getString(R.string.retry)
        val errorCTA = ErrorPayload.ErrorCTA("Try Again", retry)
        val title = getString(R.string.content_error_dialog_title)
        val message = getString(R.string.content_error_dialog_message)
        // Requests a dialog with the content error title and message and a single "Try Again" call
        // to action that carries the retry string.
        viewModel.showErrorDialog(title, message, listOf(errorCTA))
    }
}
