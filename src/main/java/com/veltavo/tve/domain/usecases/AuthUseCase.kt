/*
 * Holds a reset-or-success flag in memory that starts as reset. isSignInSuccess stays true until
 * setState resets it.
 */
package com.veltavo.tve.domain.usecases

/** Whether the last sign-in was a success not yet acted on. */
sealed class SignInSuccessState {
    object Reset : SignInSuccessState()
    object Success : SignInSuccessState()
}

class AuthUseCase {
    private var state: SignInSuccessState = SignInSuccessState.Reset

    fun setState(state: SignInSuccessState) {
        this.state = state
    }

    fun isSignInSuccess(): Boolean = state == SignInSuccessState.Success
}
