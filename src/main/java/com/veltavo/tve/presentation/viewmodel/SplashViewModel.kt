/*
 * Runs the app start. login signs the device in and then loads the remote config with the new
 * session's token, both in one background task limited to 30 seconds. On success the installed
 * version is checked against the config's minimum first. After that, a signed-in user goes on
 * through authState; otherwise forcedLogout publishes whether the backend forced a logout.
 * Failures are mapped to splash states such as Timeout and GeoBlocked, and are also published raw
 * through errorState for tracking. The task lives in a CompositeDisposable that is disposed with
 * the view model.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.AuthenticationPayload
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaManager
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.presentation.debug.DebugViewModel
import com.veltavo.tve.data.model.Versions
import com.veltavo.tve.domain.usecases.CheckVersionUseCase
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.presentation.SplashScreenState
import com.veltavo.tve.ui.components.utils.ScreenName
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The start: logs the device in, loads the remote config and tells the splash what to show and
 * whether a signed-in session was logged out by the backend.
 */
class SplashViewModel(
    private val lunaManager: LunaManager,
    private val getConfigUseCase: GetConfigUseCase,
    private val checkVersionUseCase: CheckVersionUseCase,
    private val eventTracker: EventTracker
) : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Starts at Initial; login moves it to Loading before anything else happens.
     */
    private val state = MutableLiveData<SplashScreenState>(SplashScreenState.Initial)
    private val auth = MutableLiveData<AuthState>()
    private val logout = MutableLiveData<Boolean>()
    private val errors = MutableLiveData<Throwable>()

    val splashState: LiveData<SplashScreenState> = state
    val authState: LiveData<AuthState> = auth
    val forcedLogout: LiveData<Boolean> = logout
    val errorState: LiveData<Throwable> = errors

    /** The version rules of the remote config, once loaded. */
    var versions: Versions? = null
        /**
         * Written on the background thread inside login and read in onLoggedIn after the hop to
         * the main thread.
         */
        private set

    /**
     * Set only by markSplashComplete; this class never resets it.
     */
    var isSplashComplete = false
        private set

    fun login(brand: String, baseUrl: String, realm: String, clientId: String, encodedProps: String, providerId: String) {
        state.value = SplashScreenState.Loading
        // The debug settings' server, realm and config, once kept, stand in for the app's own.
        val server = lunaManager.setting(DebugViewModel.SERVER, baseUrl).trimEnd('/')
        val keptRealm = lunaManager.setting(DebugViewModel.REALM, realm)
        val config = lunaManager.setting(DebugViewModel.CONFIG, brand)
        // Login must finish before the config load, which uses the session token that login
        // produces. The timeout covers both calls together, and only login's forced flag is passed
        // on.
        Single.fromCallable {
            val forced = lunaManager.login(server, keptRealm, clientId, encodedProps, providerId)
            versions = getConfigUseCase.load(server, config, lunaManager.getSession().getToken()).versions
            forced
        }
            .timeout(LOGIN_TIMEOUT_S, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ forced -> onLoggedIn(forced) }, { displayError(it) })
            .let { disposables.add(it) }
    }

    private fun onLoggedIn(forced: Boolean) {
        // The version check comes first, so an outdated app stops at UpdateRequired and publishes
        // neither authState nor forcedLogout. A config without a minimum version never requires an
        // update.
        if (isUpdateRequired(checkVersionUseCase.fetchVersion(), versions?.minimumVersion)) {
            state.value = SplashScreenState.UpdateRequired
            return
        }
        state.value = SplashScreenState.Success
        // A signed-in user goes on through the auth state; any other, through the logout flag.
        val authState = lunaManager.authState()
        // E.g. a user still logged in gets authState LoggedIn, while any other user gets
        // forcedLogout set to login's result, true or false.
        if (authState == AuthState.LoggedIn) auth.value = authState else logout.value = forced
    }

    /** Shows [error] as the state it stands for and reports it through [errorState]. */
    fun displayError(error: Throwable) {
        state.value = when {
            // The timeout operator signals a TimeoutException. A SocketTimeoutException is an
            // InterruptedIOException, so a socket timeout lands here as well.
            error is TimeoutException || error is InterruptedIOException -> SplashScreenState.Timeout
            // A login failure with HTTP status 403 shows as GeoBlocked; any other code falls
            // through to the generic error.
            error is LunaManager.LoginException && error.code == HTTP_FORBIDDEN -> SplashScreenState.GeoBlocked
            else -> SplashScreenState.Error(error)
        }
        // errorState receives the raw throwable after the state is set, whichever state it mapped
        // to.
        errors.value = error
    }

    /** Tracks the error shown, with the message and buttons the user sees. */
    fun handleErrors(error: Throwable?, message: String, ctas: List<ErrorPayload.ErrorCTA>?) {
        // Nothing is tracked without an error.
        if (error == null) return
        // The source type is the error's class simple name. The code is the login failure's HTTP
        // status, or an empty string for any other error.
        val payload = ErrorPayload(ErrorPayload.ActionType.USER_FACING, error.javaClass.simpleName, (error as? LunaManager.LoginException)?.code?.toString() ?: "")
            .setMessage(message)
        // The buttons are copied into an ArrayList for the payload; a null list sets none.
        ctas?.let { payload.setCta(ArrayList(it)) }
        payload.setScreenName(ScreenName.SPLASH.value)
        eventTracker.trackPayload(payload)
    }

    fun logAuthenticationEvent(action: AuthenticationPayload.ActionType) {
        eventTracker.trackPayload(AuthenticationPayload(action))
    }

    fun resetSession() = lunaManager.logout()

    fun markSplashComplete() {
        isSplashComplete = true
    }

    fun trackScreenLoad(contentLoadTime: Long, screenPaintTime: Long) {
        eventTracker.trackBrowseEvent(BrowseScreenEvent(ScreenName.SPLASH.value, contentLoadTime, screenPaintTime))
    }

    /**
     * Disposing cancels a login still running, so its result never reaches a cleared view model.
     */
    override fun onCleared() = disposables.dispose()

    companion object {
        private const val LOGIN_TIMEOUT_S = 30L
        private const val HTTP_FORBIDDEN = 403

        /** Whether [current] is below [minimum], comparing dotted numbers ("3.9" < "3.10"). */
        private fun isUpdateRequired(current: String, minimum: String?): Boolean {
            // Without a minimum version, no update is required.
            if (minimum.isNullOrEmpty()) return false
            // Non-numeric parts count as 0, e.g. "3.9-beta" gives [3, 0].
            val a = current.split('.').map { it.toIntOrNull() ?: 0 }
            val b = minimum.split('.').map { it.toIntOrNull() ?: 0 }
            // Missing parts count as 0, so "3.1" equals "3.1.0". The first differing part decides,
            // e.g. 3.9 against a minimum of 3.10 compares 9 with 10 and requires an update.
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) return x < y
            }
            // Equal versions need no update.
            return false
        }
    }
}
