package com.veltavo.tve.di.modules

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import org.koin.dsl.module

/** Sign-in: the login journey opens the auth launcher. */
object AuthModule {
    val module = module {
        single<LunaFeatures.LoginJourney> {
            object : LunaFeatures.LoginJourney {
                override fun launch(context: Context, fragment: Fragment) {
                    fragment.startActivity(Intent(context, AuthLauncherActivity::class.java))
                }
            }
        }
    }
}
