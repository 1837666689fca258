/*
 * Drives a web sign-in screen. The screen sets the mode and credentials, loads the URL from
 * getAssembledPartnerUrl, and passes page events to the tryTestPartner methods. Each outcome goes
 * out through LiveData: a finished page load turns off loading and emits a token script, a token
 * signs in and reports Success, errors go to the error stream or the retry stream, and link and
 * cancel events end the journey with their status. The last page URL and the credentials stay for
 * the life of the view model.
 */
package com.veltavo.luna.presentation.viewmodel

import android.net.Uri
import android.webkit.HttpAuthHandler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.LunaManager
import com.veltavo.scigo.Backend

/**
 * The web sign-in: the sign-in page (the remote config's login URL, else the API host's), what the
 * page reports through its bridge, and how the journey ends. A token the page hands over becomes
 * the session's (signed in).
 */
class LunaWebAuthViewModel(
    private val lunaManager: LunaManager,
    private val loginUrl: () -> String?
) : ViewModel() {

    /**
     * Only its lowercased name reaches the sign-in URL, as the mode query parameter.
     */
    private var launchMode = AuthMode.Login
    /**
     * Picks where page-load failures go; it is false until set, so failures go to the retry stream
     * by default.
     */
    private var shouldClientHandleError = false
    /**
     * Held until a page asks for HTTP authentication; the handler proceeds only when both username
     * and password are set.
     */
    private var authReqUsername: String? = null
    private var authReqPassword: String? = null
    /**
     * Each finished page load sets this; once it is set, getAssembledPartnerUrl returns it instead
     * of building the sign-in URL.
     */
    private var currentUrl: String? = null

    /**
     * Starts as true, so the screen shows loading until the first page finishes.
     */
    private val loading = MutableLiveData(true)
    private val status = MutableLiveData<WebAuthCompletionStatus>()
    /**
     * Carries the failed page, so the screen can offer to load it again.
     */
    private val retries = MutableLiveData<String?>()
    private val errors = MutableLiveData<String>()
    private val tokens = MutableLiveData<String>()

    val showLoading: LiveData<Boolean> = loading
    val completionStatus: LiveData<WebAuthCompletionStatus> = status
    val retryActionStream: LiveData<String?> = retries
    val errorMessageStream: LiveData<String> = errors

    /** Scripts that hand the page this device's session token, run in the page once it loaded. */
    val tokenStream: LiveData<String> = tokens

    /** A page behind HTTP authentication gets the credentials the journey was started with. */
    var testHttpAuthHandler: HttpAuthHandler? = null
        set(value) {
            field = value
            // The credentials are read when the handler is set, so credentials set afterwards
            // never reach this handler. If either one is missing, the handler is stored but does
            // not proceed.
            val username = authReqUsername
            val password = authReqPassword
            if (username != null && password != null) value?.proceed(username, password)
        }

    fun setLaunchMode(mode: AuthMode) {
        launchMode = mode
    }

    fun setShouldClientHandleError(handle: Boolean) {
        shouldClientHandleError = handle
    }

    fun setAuthReqUsername(username: String?) {
        authReqUsername = username
    }

    fun setAuthReqPassword(password: String?) {
        authReqPassword = password
    }

    /** The page shown last, or the sign-in page for this journey's mode. */
    fun getAssembledPartnerUrl(): String = currentUrl ?: Uri.parse(Backend.url(loginUrl() ?: DEFAULT_LOGIN_URL))
        .buildUpon().appendQueryParameter("mode", launchMode.name.lowercase()).build().toString()

    /**
     * Called when a page finishes loading. It keeps the URL for later rebuilds, stops the loading
     * state and emits the token script.
     */
    fun saveCurrentWebPartnerUrl(url: String) {
        currentUrl = url
        loading.value = false
        // Every page load emits a new script, and each script reads the session's token at that
        // moment.
        tokens.value = "window.sessionToken = '${lunaManager.getSession().getToken()}';"
    }

    fun tryTestPartnerToken(token: String) {
        // A token that is empty or only whitespace never signs in; it reports noToken and sets no
        // completion status.
        if (token.isBlank()) {
            errors.value = ERROR_NO_TOKEN
            return
        }
        // signIn runs before Success is posted, so status observers react only after the sign-in
        // call returns.
        lunaManager.signIn(token)
        status.value = WebAuthCompletionStatus.Success
    }

    fun tryTestPartnerError(errorType: String) {
        // The page's error type is passed on unchanged, and the journey does not end.
        errors.value = errorType
    }

    fun tryTestPartnerLinkSelected(linkId: String) {
        // Ends the journey with the link id the page reported.
        status.value = WebAuthCompletionStatus.LinkSelected(linkId)
    }

    fun tryTestPartnerCancel() {
        status.value = WebAuthCompletionStatus.Cancelled
    }

    /** The page failed to load: the caller handles it, or the user is asked to retry. */
    fun tryTestPartnerPageError(page: String, description: String) {
        // For example, if shouldClientHandleError is false, a failure on page P emits P to
        // retryActionStream and no error message; if it is true, only the description is emitted.
        if (shouldClientHandleError) errors.value = description else retries.value = page
    }

    companion object {
        /** The sign-in page on the API host, when the remote config names none. */
        const val DEFAULT_LOGIN_URL = "https://us1-prod.api.example/login"
        /**
         * Reported when the page hands over a blank token.
         */
        private const val ERROR_NO_TOKEN = "noToken"
    }
}
