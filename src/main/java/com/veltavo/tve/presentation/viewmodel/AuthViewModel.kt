package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.LunaManager
import com.veltavo.tve.domain.model.AuthState

/** The user's sign-in state, as the session knows it. */
class AuthViewModel(private val lunaManager: LunaManager) : ViewModel() {
    private val authState = MutableLiveData<AuthState>()

    fun getAuthState(): LiveData<AuthState> {
        authState.value = if (lunaManager.authState() == com.veltavo.luna.domain.models.AuthState.LoggedIn) AuthState.SignedIn else AuthState.SignedOut
        return authState
    }
}
