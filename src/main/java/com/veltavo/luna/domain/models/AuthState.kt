/*
 * Two singleton states, so callers compare them with is or ==, and a when over them needs no else.
 */
package com.veltavo.luna.domain.models

/** Whether a user is signed in (an anonymous device session is [LoggedOut]). */
sealed class AuthState {
    object LoggedIn : AuthState()
    object LoggedOut : AuthState()
}
