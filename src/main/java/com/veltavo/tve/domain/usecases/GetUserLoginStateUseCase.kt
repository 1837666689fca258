/*
 * Each invoke reads the session's auth state afresh; only AuthState.LoggedIn counts as logged in,
 * and the returned value is a snapshot that later sign-ins or sign-outs don't update.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.luna.LunaManager
import com.veltavo.luna.domain.models.AuthState

/** Whether the user is signed in (not anonymous), asked of the session each time. */
class GetUserLoginStateUseCase(private val lunaManager: LunaManager) {
    class UserLoginState(private val loggedIn: Boolean) {
        fun isUserLoggedIn(): Boolean = loggedIn
    }

    operator fun invoke(): UserLoginState = UserLoginState(lunaManager.authState() == AuthState.LoggedIn)
}
