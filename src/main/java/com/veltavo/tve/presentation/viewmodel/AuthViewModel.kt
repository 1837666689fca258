package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaManager
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.tve.domain.model.LoginState
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.error.model.ErrorModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** The user's sign-in as the screens follow it, and the errors they show about it. */
class AuthViewModel(lunaManager: LunaManager, private val eventTracker: EventTracker) : ViewModel() {

    /** [LoginState.Idle] until the user signs in or out while it is observed. */
    val loginState: LiveData<LoginState> = object : MutableLiveData<LoginState>(LoginState.Idle) {
        private var changes: Disposable? = null

        override fun onActive() {
            changes = lunaManager.authStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { value = if (it == AuthState.LoggedIn) LoginState.LoggedIn else LoginState.LoggedOut }
        }

        override fun onInactive() {
            changes?.dispose()
        }
    }

    fun trackError(error: ErrorModel) {
        val payload = ErrorPayload(error.actionType, error.sourceType, error.sourceCode)
            .setName(error.sourceCategory)
            .setMessage(error.sourceDescription)
        payload.setDisplay(error.displayedTo)
        eventTracker.trackPayload(payload)
    }
}
