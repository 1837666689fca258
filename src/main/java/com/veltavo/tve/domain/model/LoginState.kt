/*
 * Three states of a sign-in started from the app, idle until one begins.
 */
package com.veltavo.tve.domain.model

/** Where a sign-in started from the app stands. */
sealed class LoginState {
    object Idle : LoginState()
    object LoggedIn : LoginState()
    object LoggedOut : LoginState()
}
