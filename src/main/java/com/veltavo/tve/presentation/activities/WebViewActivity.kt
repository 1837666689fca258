package com.veltavo.tve.presentation.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.presentation.dialog.DialogFactory
import com.veltavo.luna.presentation.dialog.DialogManager
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.ActivityWebViewBinding
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.extensions.ExternalLinks
import com.veltavo.tve.extensions.applyScreenTitle
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.presentation.viewmodel.WebViewModel
import com.veltavo.tve.ui.components.utils.ClickAction
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.util.Stack

/**
 * Activity that displays web content in a WebView with toolbar, error handling,
 * analytics integration, file chooser support, and deep link handling.
 **/
class WebViewActivity : TrackedActivity() {
    private companion object

    private lateinit var binding: ActivityWebViewBinding
    private var isPageLoaded = false
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val dialog: DialogManager by inject()
    private val viewModel: WebViewModel by viewModel()
    private var referringScreenName: String = ""

    // Keep track of the URL history for backward navigation
    private val urlHistory = Stack<String>()
    private val pageTitle: String by lazy {
        intent.getStringExtra("title") ?: ""
    }
    private val eventTracker: EventTracker by inject()

    /**
     * Initialize the file chooser launcher.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleFileChooserResult(result.resultCode, result.data)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the id given to showDialog in showErrorDialog. The first lambda
        // retries the load, the second closes the screen.
        DialogFactory.handleActivityResult(
            1,
            requestCode,
            resultCode,
            data,
            {
                loadInitialUrl()
                trackElementClick(
                    ClickAction.RESTART.value,
                    getString(R.string.retry),
                    ""
                )
            },
            {
                finish()
                trackElementClick(
                    ClickAction.CANCEL.value,
                    getString(R.string.close),
                    ""
                )
            }
        )


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupScreen()
        applyScreenTitle(this, pageTitle)
        intent.getStringExtra("referringScreenName")?.let { referringScreenNameNotNull ->
            referringScreenName = referringScreenNameNotNull
        }
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The current URL is set before the clients and error observer are attached, so early
        // errors have a URL to report.
        viewModel.setCurrentUrl(intent.getStringExtra("url_extra"))

        setupToolbar()
        configureWebSettings()
        setupWebClients()

        observeErrorState()

        // Loading starts only after settings, clients and the error observer are in place;
        // otherwise callbacks from the first load could be missed.
        loadInitialUrl()
        setupToolbarTitle()
        DeviceUtils.setHighlightColor(this, R.color.brand_highlight_alpha_25)
    }

    /**
     * Sets up the toolbar with a custom modal dialog style.
     */
    private fun setupToolbar() = with(binding.modalContainer) {
        val toolbar = findViewById<Toolbar>(R.id.webViewModalToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeActionContentDescription(resources.getString(R.string.back_button_text))
        toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Handles toolbar navigation click event.
     *
     * @param view The clicked view.
     */
    private fun onNavigationClick(view: View) {
        trackElementClick(ClickAction.BACKBUTTON.value, "", referringScreenName)
        finish()
    }

    /**
     * Shows an error dialog when content loading fails.
     */
    private fun showErrorDialog() {
        // The paint timestamp is reset first so the screenPaintTime sent below measures from the
        // moment the error is shown.
        pageLoadTimer().apply { setScreenPaintStartTimestamp() }
        dialog.showDialog(
            DialogManager.DialogPresenterCallbacks.ActivityCallbacks(this),
            1,
            R.string.content_error_dialog_title,
            R.string.content_error_dialog_message,
            R.string.retry,
            R.string.close,
            isCancelable = false
        )
        viewModel.trackPageLoaded(
            intent.getStringExtra("alias") ?: pageTitle,
            pageLoadTimer().screenPaintTime
        )
        reportErrorPayload()
    }

    /**
     * Reports the error payload information via the ViewModel.
     */
    private fun reportErrorPayload() {
        val retryErrorCTA = ErrorPayload.ErrorCTA(
            "Try Again",
            getString(R.string.retry)
        )
        val closeErrorCTA = ErrorPayload.ErrorCTA(
            "Close",
            getString(R.string.close)
        )
        // The close action is listed before retry.
        viewModel.trackErrorShown(
            getString(R.string.content_error_dialog_title),
            getString(R.string.content_error_dialog_message),
            listOf(closeErrorCTA, retryErrorCTA)
        )
    }

    /**
     * Emits the tracked click event.
     */
    private fun trackElementClick(elementType: String, linkText: String, referringScreenName: String) =
        eventTracker.trackClickEvent(
            ClickEvent(
                clickComponentType = elementType,
                position = 0,
                primaryComponentName = linkText,
                referringScreenName = referringScreenName,
                elementType = elementType
            )
        )


    /**
     * Handles file chooser result.
     */
    private fun handleFileChooserResult(resultCode: Int, intent: Intent?) {
        // A cancelled chooser must still answer the callback with null; otherwise the WebView
        // keeps waiting and later file inputs stop responding. Only the OK branch clears the
        // stored callback.
        if (resultCode == RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
        }
        if (resultCode == RESULT_OK) {
            // parseResult turns the returned intent into the URI array the WebView expects; it may
            // be null when nothing was picked.
            val results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }
    }

    /**
     * Loads the initial URL from the intent extras.
     */
    private fun loadInitialUrl() {
        val url = intent.getStringExtra("url_extra")
        // The view model decides whether this URL should be loaded now. A null URL still resets
        // the paint timestamp but loads nothing.
        if (!viewModel.shouldSkipLoading(url)) {
            // Set the screen paint start timestamp
            pageLoadTimer().apply {
                setScreenPaintStartTimestamp()
            }
            // Load the URL into the WebView
            url?.let {
                binding.webView.loadUrl(url)
            }
        }
    }

    /**
     * Observes the error state from the view model.
     */
    private fun observeErrorState() {
        // Only a true error state reacts; the WebView is hidden before the dialog appears so
        // partial content is not shown.
        viewModel.errorState().observe(this) { hasError ->
            if (hasError) {
                binding.webView.visibility = android.view.View.GONE
                showErrorDialog()
            }
        }
    }

    /**
     * Sets up the toolbar title from intent extras, or shows the error dialog when it is missing.
     */
    private fun setupToolbarTitle() {
        val title = intent.getStringExtra("title")
        // A missing or empty title extra is handled as a content error and shows the error dialog,
        // even when the URL itself is valid.
        if (!title.isNullOrEmpty()) {
            supportActionBar?.setTitle(title)
        } else {
            showErrorDialog()
        }
    }


    /**
     * Sets up WebChromeClient, WebViewClient for the WebView.
     */
    private fun setupWebClients() {
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                return launchFileChooser(filePathCallback, fileChooserParams)
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Process URL history for back navigation
                if (urlHistory.isEmpty() || urlHistory.search(url) == -1) {
                    urlHistory.push(url)
                } else if (urlHistory.peek() != url) {
                    // Prevent duplicates when pressing back
                    urlHistory.pop()
                }
                // The page-load metric is sent only for the first finished page; later navigations
                // inside the WebView must not report it again.
                if (!isPageLoaded) {
                    isPageLoaded = true
                    // Report the screen paint time for analytics
                    viewModel.trackPageLoaded(
                        intent.getStringExtra("alias")
                            ?: pageTitle, pageLoadTimer().screenPaintTime
                    )
                }
                // Show WebView if no error dialog is displayed
                if (!viewModel.isErrorDialogShown()) {
                    binding.webView.visibility = android.view.View.VISIBLE
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                Timber.d("onReceivedError: $error on ${request?.url?.toString()}")
                viewModel.onPageLoadError(request?.url?.toString())
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                // A non-null result from overrideExternalLinks means the link was handled outside
                // the WebView; null falls through to false so the WebView loads it itself.
                request?.url?.toString()?.let { overrideExternalLinks(it, view) }?.let {
                    return it
                }
                return false
            }

            /**
             * Will override external links that are present inside a WebView
             * @param url the link inside a web view
             * @param webView to load the new link into it
             */
            private fun overrideExternalLinks(url: String, webView: WebView?): Boolean? {
                // The current URL is recorded before dispatching, so a later load error is
                // reported against the link that was tapped.
                viewModel.setCurrentUrl(url)
                when {
                    MailTo.isMailTo(url) -> {
                        ExternalLinks.openMailTo(url, this@WebViewActivity)
                        return true
                    }
                    url.startsWith("intent://") -> {
                        return ExternalLinks.openIntentUri(
                            uri = url,
                            context = this@WebViewActivity,
                            webView = webView
                        )
                    }
                    // Only URLs ending exactly in ".pdf" match; a query string or fragment after
                    // the extension misses this branch.
                    url.endsWith(".pdf") -> {
                        return ExternalLinks.openPdf(url, webView)
                    }
                    else -> return null
                }
            }
        }
    }

    /**
     * Configures WebView settings for JavaScript, file access, and storage.
     */
    private fun configureWebSettings() {
        binding.webView.settings.apply {
            // DOM storage and JavaScript are needed by typical web pages; file and content access
            // let the page read local and content-provider URIs, such as those returned by the
            // file chooser.
            domStorageEnabled = true
            javaScriptEnabled = true
            allowFileAccess = true
            allowContentAccess = true
        }
    }


    /**
     * Launches the file chooser intent.
     *
     * @param filePathCallback The callback to handle the result.
     * @param fileChooserParams The file chooser parameters.
     * @return True if the file chooser is launched successfully.
     */
    private fun launchFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // The callback is stored before launching so the result handler can reach it, and cleared
        // again if no activity can handle the chooser intent.
        this.filePathCallback = filePathCallback
        val intent = fileChooserParams?.createIntent()
        // Returning false tells the WebView the chooser was not shown, so it cancels the file
        // request itself.
        return try {
            fileChooserLauncher.launch(intent)
            true
        } catch (e: ActivityNotFoundException) {
            this.filePathCallback = null
            false
        }
    }

    /**
     * Handles back navigation. If the WebView can go back, it does so;
     * otherwise, it finishes the activity.
     */
    override fun onBackPressed() {
        // Both conditions must hold: the WebView must have history and the stack must hold more
        // than the current page. Otherwise the activity closes instead of stepping back.
        if (binding.webView.canGoBack() && urlHistory.size > 1) {
            trackElementClick(ClickAction.BACKBUTTON.value, "", "")
            binding.webView.goBack() // Go back in the WebView history
        } else {
            // The history is cleared because the activity is leaving, and the click is tagged with
            // the referring screen.
            urlHistory.clear() // Clear the stack if we're going back to the initial page
            trackElementClick(ClickAction.BACKBUTTON.value, "", referringScreenName)
            super.onBackPressed() // Use the default back behavior (finish activity)
        }
    }
}
