/*
 * Carries one challenge run between a screen and its page. The caller stores the public key and
 * client id, and start() publishes the page's address on urlToLoad(). The page's outcome comes
 * back through onTokenReceived or onError and is published on arkoseToken() or arkoseError().
 * Every LiveData here is set through value, so each of these calls must be made on the main
 * thread.
 */
package com.veltavo.luna.presentation.arkose

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.scigo.Backend

/**
 * An Arkose Labs challenge: the page that runs it, with this app's public key and client id, and
 * the token or error it ends with.
 */
class ArkoseViewModel : ViewModel() {
    private var publicKey: String? = null
    private var clientId: String? = null
    private val url = MutableLiveData<String>()
    private val token = MutableLiveData<String>()
    private val error = MutableLiveData<String>()

    fun setPublicKey(publicKey: String) {
        this.publicKey = publicKey
    }

    fun getPublicKey(): String? = publicKey

    fun setClientId(clientId: String?) {
        this.clientId = clientId
    }

    fun getClientId(): String? = clientId

    fun urlToLoad(): LiveData<String> = url
    fun arkoseToken(): LiveData<String> = token
    fun arkoseError(): LiveData<String> = error

    /** Opens the challenge page; it reads the key and client id back through the page's bridge. */
    fun start() {
        url.value = Backend.url(CHALLENGE_PAGE)
    }

    fun onTokenReceived(token: String?) {
        // A null or empty token is reported as the error "no token", so arkoseToken() only ever
        // carries a non-empty string.
        if (token.isNullOrEmpty()) error.value = "no token" else this.token.value = token
    }

    fun onError(message: String?) {
        // A null message becomes "unknown error", so observers of arkoseError() never receive
        // null.
        error.value = message ?: "unknown error"
    }

    /** The user left the challenge: it ends without a token. */
    fun onCancel() {
        url.value = ABOUT_BLANK
    }

    companion object {
        /** The backend's page that runs the challenge. */
        const val CHALLENGE_PAGE = "https://us1-prod.api.example/arkose/challenge"
        private const val ABOUT_BLANK = "about:blank"
    }
}
