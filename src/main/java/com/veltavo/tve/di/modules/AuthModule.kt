/*
 * Binds Luna's login hooks to the app's auth launcher activity. Every launch opens that activity,
 * and the feature object reports the user as anonymous unless Luna's auth state is logged in.
 */
package com.veltavo.tve.di.modules

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.veltavo.luna.LunaManager
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.luna.presentation.models.ErrorStateFactory
import com.veltavo.luna.presentation.viewmodel.AuthMode
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import org.koin.dsl.module

/** Sign-in: the login journey opens the auth launcher. */
object AuthModule {
    /**
     * A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK, or
     * startActivity fails.
     */
    private fun authLauncher(context: Context): Intent = Intent(context, AuthLauncherActivity::class.java)
        .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

    val module = module {
        single<LunaFeatures.LoginJourney> {
            object : LunaFeatures.LoginJourney {
                override fun launch(context: Context, fragment: Fragment) {
                    // Started through the fragment, so no new-task flag is added.
                    fragment.startActivity(Intent(context, AuthLauncherActivity::class.java))
                }

                override fun launch(context: Context, authMode: AuthMode) {
                    context.startActivity(authLauncher(context))
                }
            }
        }
        single<LunaFeatures> {
            val lunaManager = get<LunaManager>()
            object : LunaFeatures {
                override fun isEnabled(): Boolean = true

                override fun launchLogin(context: Context, authMode: AuthMode) {
                    context.startActivity(authLauncher(context))
                }

                override fun currentUserState(): LunaFeatures.UserState = object : LunaFeatures.UserState {
                    // Evaluated on each call, so it follows sign-in and sign-out as they happen.
                    override fun isAnonymous(): Boolean = lunaManager.authState() != AuthState.LoggedIn
                }

                // A new factory on each call.
                override fun errorStateFactory(): ErrorStateFactory = ErrorStateFactory()
            }
        }
    }
}
