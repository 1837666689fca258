/*
 * Shows a partner sign-in page in a WebView and turns what happens on that page into a completion
 * status for the hosting activity. Page JavaScript reaches the fragment through an object named
 * "Android". Each callback is posted to a Handler and then forwarded to the shared view model. The
 * view model answers through LiveData streams, which toggle the spinner, run token scripts, show
 * the retry dialog or finish the activity with a result intent. The web view must be set up before
 * the streams are observed, because token scripts are evaluated in it.
 */
package com.veltavo.luna.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.veltavo.luna.IdResources
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.LunaResourceIds
import com.veltavo.luna.presentation.dialog.DialogFactory
import com.veltavo.luna.presentation.dialog.DialogManager
import com.veltavo.luna.presentation.viewmodel.LunaWebAuthViewModel
import com.veltavo.luna.presentation.viewmodel.WebAuthCompletionStatus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Handles the auth flow by presenting a web view in which the user signs in,
 * then hands the completion status back to the hosting activity.
 */
internal class LunaWebAuthFragment : LunaBaseFragment(), WebAuthCallbacks {
    /**
     * Scoped to the hosting activity, so this fragment and the activity share one instance.
     */
    private val viewModel: LunaWebAuthViewModel by sharedViewModel()
    private val dialog: DialogManager by inject()
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
     * which is where the JavaScript callbacks below are moved to.
     */
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(LunaLayoutIds.LUNA_FRAGMENT_AUTH_WEB, container, false)

    /**
     * Both steps call requireView, which works here because onCreateView has already inflated the
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupWebView()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * DialogFactory compares requestCode against AUTH_REQUEST_CODE, so only the retry dialog's
     * result is handled. Cancel reloads the partner URL in place, and retry finishes the activity
     * with ErrorRefreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DialogFactory.showResult(
            requestCode = AUTH_REQUEST_CODE,
            currentRequestCode = requestCode,
            resultCode = resultCode,
            data = data,
            onCancelResponse = {
                requireView().findViewById<WebView>(IdResources.ID_WEB_VIEW).apply {
                    loadUrl(viewModel.getAssembledPartnerUrl())
                }
            },
            onRetryResponse = {
                deliverStatus(WebAuthCompletionStatus.ErrorRefreshed)
            }
        )
    }

    /**
     * WebView invokes JavaScript interface methods on a background thread. Posting moves the view
     * model call onto the handler's thread.
     */
    override fun onTokenSubmitted(token: String) {
        handler.post {
            postToken(token)
        }
    }

    override fun onAuthError(errorType: String) {
        handler.post {
            postError(errorType)
        }
    }

    override fun onLinkSelected(linkId: String) {
        handler.post {
            postLink(linkId)
        }
    }

    override fun onCancel() {
        handler.post {
            postCancel()
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            // Bound to viewLifecycleOwner so the observers stop when the view is destroyed and
            // never touch a missing view.
            showLoading.observe(viewLifecycleOwner) {
                updateLoading(it)
            }
            completionStatus.observe(viewLifecycleOwner) {
                onStatusChanged(it)
            }
            retryActionStream.observe(viewLifecycleOwner) {
                onRetryRequested(it)
            }
            errorMessageStream.observe(viewLifecycleOwner) {
                onErrorReceived(it)
            }
            tokenStream.observe(viewLifecycleOwner) {
                onTokenReceived(it)
            }
        }
    }

    private fun setupWebView() {
        // The sign-in page needs JavaScript and DOM storage, and it reaches the fragment through
        // the global object "Android".
        val authWebView = requireView().findViewById<WebView>(IdResources.ID_WEB_VIEW).apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            // webClient is declared further down, but property initializers run at construction,
            // so it is already set by the time this runs.
            webViewClient = webClient
            addJavascriptInterface(WebAuthJavascriptInterface(this@LunaWebAuthFragment), "Android")
        }
        authWebView.loadUrl(viewModel.getAssembledPartnerUrl())
    }

    /**
     * tokenData is evaluated as JavaScript source in the page, not passed in as a plain value.
     */
    private fun onTokenReceived(tokenData: String) {
        val webView = requireView().findViewById<WebView>(IdResources.ID_WEB_VIEW)
        postTokenScript(webView, tokenData)
    }

    private fun onErrorReceived(errorType: String) {
        setResultAndFinish(WebAuthCompletionStatus.Error(errorType))
    }

    private fun onStatusChanged(status: WebAuthCompletionStatus) {
        setResultAndFinish(status)
    }

    /**
     * Each emission shows the non-cancelable error dialog, and its answer returns through
     * onActivityResult.
     */
    private fun onRetryRequested(token: String?) {
        showDialog()
    }

    private fun postToken(token: String) {
        viewModel.tryTestPartnerToken(token)
    }

    private fun postError(errorType: String) {
        viewModel.tryTestPartnerError(errorType)
    }

    private fun postLink(linkId: String) {
        viewModel.tryTestPartnerLinkSelected(linkId)
    }

    private fun postCancel() {
        viewModel.tryTestPartnerCancel()
    }

    private fun deliverStatus(status: WebAuthCompletionStatus) {
        setResultAndFinish(status)
    }

    /**
     * The spinner and the web view are shown in turn: show=true makes the spinner VISIBLE and
     * hides the web view, and false does the reverse.
     */
    private fun updateLoading(show: Boolean) {
        requireView().findViewById<View>(IdResources.ID_PROGRESS_SPINNER).apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
        requireView().findViewById<WebView>(IdResources.ID_WEB_VIEW).apply {
            visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    private fun postTokenScript(webView: WebView, tokenData: String) {
        // Queued on the web view, so the script runs on the UI thread after pending view work.
        webView.post {
            webView.evaluateJavascript(tokenData, null)
        }
    }

    private fun showDialog() {
        dialog.show(
            DialogManager.DialogPresenterCallbacks.FragmentCallbacks(this@LunaWebAuthFragment),
            AUTH_REQUEST_CODE,
            LunaResourceIds.LUNA_DIALOG_TITLE_OAUTH_ERROR,
            LunaResourceIds.LUNA_DIALOG_MESSAGE_OAUTH_ERROR,
            LunaResourceIds.LUNA_DIALOG_BUTTON_CANCEL,
            LunaResourceIds.LUNA_DIALOG_BUTTON_RETRY,
            cancelable = false
        )
    }

    /**
     * The result code is always RESULT_OK, and the outcome travels only in the status extra.
     * Nothing happens if the fragment is not attached to an activity.
     */
    private fun setResultAndFinish(webAuthCompletionStatus: WebAuthCompletionStatus) {
        val returnIntent = Intent()
        returnIntent.putExtra(TEST_PARTNER_COMPLETION_STATUS, webAuthCompletionStatus)
        activity?.setResult(Activity.RESULT_OK, returnIntent)
        activity?.finish()
    }

    private val webClient = object : WebViewClient() {

        // Records the URL of every page that finishes loading, including pages loaded from the
        // cancel path.
        override fun onPageFinished(view: WebView, url: String) {
            Timber.d("onPageFinished")
            viewModel.saveCurrentWebPartnerUrl(url)
        }

        // Also fires for failed subresources, not only the main page. A null request gives an
        // empty segment, and a null error gives the description text "null".
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            Timber.d("onReceivedError ${error?.description}")
            viewModel.tryTestPartnerPageError(request?.url?.lastPathSegment ?: "", error?.description.toString())
        }

        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            // The handler is kept in the view model before the default super implementation, which
            // cancels the auth request.
            viewModel.testHttpAuthHandler = handler
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            Timber.d("onReceivedHttpError ${errorResponse?.reasonPhrase}")
            // A null response is reported with an empty reason phrase.
            viewModel.tryTestPartnerPageError(request?.url?.lastPathSegment ?: "", errorResponse?.reasonPhrase ?: "")
        }
    }

    companion object {
        /**
         * Shared by showDialog and onActivityResult, so the dialog's result can be matched.
         */
        private const val AUTH_REQUEST_CODE = 1
        /**
         * Key under which the completion status is put on the result intent.
         */
        const val TEST_PARTNER_COMPLETION_STATUS = "COMPLETION_STATUS"
    }
}
