/*
 * The states of the splash screen: only Error carries data, the failure to show, and the others
 * are singletons that are compared by identity.
 */
package com.veltavo.tve.presentation

/** What the splash screen shows. */
sealed class SplashScreenState {
    object Initial : SplashScreenState()
    object Loading : SplashScreenState()
    object GeoBlocked : SplashScreenState()
    data class Error(val error: Throwable) : SplashScreenState()
    object Timeout : SplashScreenState()
    object Success : SplashScreenState()
    object UpdateRequired : SplashScreenState()
}
