/*
 * Declares what the host app provides to Luna: the sign-in launch, the current user's state and
 * the factory for error screens. isEnabled tells whether sign-in exists at all.
 */
package com.veltavo.luna.features

import android.content.Context
import androidx.fragment.app.Fragment
import com.veltavo.luna.presentation.models.ErrorStateFactory
import com.veltavo.luna.presentation.viewmodel.AuthMode

/** Features that the app plugs into Luna. */
interface LunaFeatures {
    /** Starts the sign-in journey from [fragment], or from [context] in [authMode]. */
    interface LoginJourney {
        /**
         * Two entry points: one from a fragment, the other with only a context and an AuthMode.
         */
        fun launch(context: Context, fragment: Fragment)

        fun launch(context: Context, authMode: AuthMode)
    }

    /** The session's user: anonymous until they sign in. */
    interface UserState {
        fun isAnonymous(): Boolean
    }

    /** Whether the app has a sign-in journey. */
    fun isEnabled(): Boolean

    /**
     * Starts sign-in in the given mode; callers can check isEnabled first.
     */
    fun launchLogin(context: Context, authMode: AuthMode)

    fun currentUserState(): UserState

    fun errorStateFactory(): ErrorStateFactory
}
