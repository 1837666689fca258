/*
 * Maps the session manager's auth states onto the app's own AuthState and LoginState models, and
 * sends error payloads to the event tracker. getAuthState reads the state on demand, and each call
 * refreshes the same LiveData. loginState follows the manager's change stream only while something
 * observes it. The event tracker comes from Koin injection rather than the constructor, and it is
 * resolved on first use.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaManager
import com.veltavo.tve.domain.model.AuthState
import com.veltavo.tve.domain.model.LoginState
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.error.model.ErrorModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The user's sign-in state, as the session knows it, a sign-in as it happens, and the errors shown about it. */
class AuthViewModel(private val lunaManager: LunaManager) : ViewModel(), KoinComponent {
    private val authState = MutableLiveData<AuthState>()
    private val eventTracker: EventTracker by inject()

    fun getAuthState(): LiveData<AuthState> {
        // Any manager state other than LoggedIn counts as signed out.
        authState.value = if (lunaManager.authState() == com.veltavo.luna.domain.models.AuthState.LoggedIn) AuthState.SignedIn else AuthState.SignedOut
        return authState
    }

    /** [LoginState.Idle] until the user signs in or out while it is observed. */
    val loginState: LiveData<LoginState> = object : MutableLiveData<LoginState>(LoginState.Idle) {
        private var changes: Disposable? = null

        // Subscribes only once the LiveData gains an active observer. Values are delivered on the
        // main thread because setting value directly is only allowed there.
        override fun onActive() {
            changes = lunaManager.authStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    value = if (it == com.veltavo.luna.domain.models.AuthState.LoggedIn) LoginState.LoggedIn else LoginState.LoggedOut
                }
        }

        override fun onInactive() {
            // Dropping the subscription when the last active observer leaves stops updates while
            // nothing watches. The next onActive subscribes afresh.
            changes?.dispose()
        }
    }

    fun trackError(error: ErrorModel) {
        // Copies the error model's fields into the payload. displayedTo is set by a separate call
        // after the builder chain.
        val payload = ErrorPayload(error.actionType, error.sourceType, error.sourceCode)
            .setName(error.sourceCategory)
            .setMessage(error.sourceDescription)
        payload.setDisplay(error.displayedTo)
        eventTracker.trackPayload(payload)
    }
}
