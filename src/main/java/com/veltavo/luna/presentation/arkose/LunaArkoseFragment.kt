/*
 * Runs the Arkose challenge in a WebView and turns its outcome into the host activity's result.
 * The activity sets the key and client id first. On first start, the fragment registers a back
 * handler, subscribes to the view model, configures the WebView and starts the view model, whose
 * emitted URL is then loaded. The page talks back through the bridge named android, and a token,
 * an error or a cancel each set a result code and finish the activity.
 */
package com.veltavo.luna.presentation.arkose

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import com.veltavo.luna.R
import com.veltavo.luna.presentation.LunaBaseFragment
import kotlinx.android.synthetic.main.fragment_arkose.*
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class LunaArkoseFragment : LunaBaseFragment() {

    /**
     * The key and client id are copied into this view model at start and read back from it by the
     * page bridge.
     */
    private val viewModel by viewModel<ArkoseViewModel>()
    private var publicKey: String? = null
    private var clientId: String? = null
    /**
     * Created on the thread that builds the fragment, normally the main thread; bridge calls post
     * through it so their work leaves the WebView's JavaScript thread.
     */
    private val handler = Handler()
    private var isSetUp = false

    private fun registerBackPressHandler() {
        // Tied to this fragment's lifecycle and enabled from the start, so Back cancels the
        // challenge instead of doing the default back behaviour.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(
                true
            ) {
                override fun handleOnBackPressed() {
                    cancel()
                }
            }
        )
    }

    private fun cancel() {
        // The view model is told first, then the activity closes; both Back and the page's
        // cancelled call end here.
        viewModel.onCancel()
        // Result code reported when the challenge is cancelled
        activity?.setResult(2000)
        activity?.finish()
    }

    /**
     * Set an account id, identifier.
     *
     * @param clientId account identifier
     */
    fun setClientId(clientId: String?) {
        this.clientId = clientId
    }

    /**
     * Set our ArkoseLabs Public Key.
     *
     * @param publicKey our Arkose Public Key
     */
    fun setPublicKey(publicKey: String?) {
        this.publicKey = publicKey
    }

    private fun startArkose() {
        // A null key is skipped rather than passed, while the client id is passed even when null.
        publicKey?.let { viewModel.setPublicKey(it) }
        viewModel.setClientId(clientId)
        viewModel.start()
    }

    interface Callback

    private fun observeViewModel() {
        viewModel.urlToLoad().observe(viewLifecycleOwner) {
            webView?.loadUrl(it)
        }
        viewModel.arkoseToken().observe(viewLifecycleOwner) {
            // A token ends the screen with code 1000 and the token under extra_token; an error
            // below does the same with 3000 and extra_error.
            val result = Intent()
            result.putExtra("extra_token", it)
            activity?.setResult(1000, result)
            activity?.finish()
        }
        viewModel.arkoseError().observe(viewLifecycleOwner) {
            val result = Intent()
            result.putExtra("extra_error", it)
            activity?.setResult(3000, result)
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_arkose, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Runs on the first start only (after the activity has passed the key and client id), so
        // a stop and restart does not add observers and the back callback again or restart the
        // challenge.
        if (isSetUp) return
        isSetUp = true
        registerBackPressHandler()
        observeViewModel()
        setupWebView()

        startArkose()
    }

    private fun setupWebView() {
        webView.webViewClient = createWebViewClient()
        val settings = webView.settings
        settings.loadsImagesAutomatically = true
        settings.javaScriptEnabled = true
        // JavaScript must be on for the page to reach the bridge registered below; text zoom is
        // fixed at 100 so system font scaling does not resize the page.
        settings.textZoom = 100
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Exposes WebCallback's annotated methods to page scripts as the global object android,
        // e.g. android.getKey().
        webView.addJavascriptInterface(WebCallback(), "android")
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures end the flow, and failed subresources are ignored. The
                // message joins code and description, so a null error gives "null null".
                if (request?.isForMainFrame == true) {
                    viewModel.onError("${error?.errorCode} ${error?.description}")
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, error)
                if (request?.isForMainFrame == true) {
                    // The reason phrase may be null and is passed to the view model as is.
                    viewModel.onError(error?.reasonPhrase)
                }
            }
        }
    }

    /**
     * Bridge methods run on a WebView thread. Those that change state or views post to handler,
     * while the two getters read directly and return an empty string for a null value.
     */
    inner class WebCallback {

        private fun cancelOnUi() = cancel()

        private fun returnTokenOnUi(token: String?) = viewModel.onTokenReceived(token)

        private fun setVisibilityOnUi(isVisible: Boolean) {
            webView?.visibility = if (isVisible) 0 else 8
        }

        /**
         * Keep stops shrinking from removing these methods, which only page scripts call.
         */
        @JavascriptInterface
        @Keep
        fun getKey() = viewModel.getPublicKey().orEmpty()

        @JavascriptInterface
        @Keep
        fun getClientId() = viewModel.getClientId().orEmpty()

        @JavascriptInterface
        @Keep
        fun returnToken(token: String?) {
            // The token, possibly null, reaches the view model on the main thread; the finishing
            // result comes from the arkoseToken observer, not from here.
            handler.post { returnTokenOnUi(token) }
        }

        @JavascriptInterface
        @Keep
        fun setVisibility(isVisible: Boolean) {
            handler.post { setVisibilityOnUi(isVisible) }
        }

        @JavascriptInterface
        @Keep
        fun cancelled() {
            // A cancel from the page behaves like Back: code 2000, then finish.
            handler.post { cancelOnUi() }
        }
    }

    companion object
}
