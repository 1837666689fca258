/*
 * A sign-in state with two values, so a when over it needs no else branch.
 */
package com.veltavo.tve.domain.model

/** Whether the user is signed in. */
sealed class AuthState {
    object SignedIn : AuthState()
    object SignedOut : AuthState()
}
