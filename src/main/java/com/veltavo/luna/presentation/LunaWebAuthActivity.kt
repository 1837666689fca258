/*
 * Web authentication screen. launch and launchForResult pack an AuthMode and optional settings
 * into intent extras. onCreate copies these into a Koin-provided LunaWebAuthViewModel, then
 * inflates the layout and installs its toolbar as the action bar. The extra keys in the companion
 * must match those read in readIntentExtras.
 */
package com.veltavo.luna.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.veltavo.luna.IdResources
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.di.KoinAware
import com.veltavo.luna.presentation.viewmodel.AuthMode
import com.veltavo.luna.presentation.viewmodel.LunaWebAuthViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.Koin

/**
 * Luna web authentication activity.
 */
class LunaWebAuthActivity : BaseLunaActivity(), KoinAware {
    override fun getKoin(): Koin = super.getKoin()

    private val viewModel: LunaWebAuthViewModel by viewModel()

    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read first, so the view model, which Koin creates lazily on this first
        // access, holds the launch settings before any view is inflated.
        readIntentExtras()
        setContentView(LunaLayoutIds.webAuthActivity)
        // If the layout has no view with that id, no support action bar is set.
        findViewById<ActionToolbar>(IdResources.toolbar)?.run { setSupportActionBar(this) }
    }

    fun readIntentExtras() {
        with(viewModel) {
            // LAUNCH_MODE is required, because a missing extra makes the non-null cast throw. When
            // the activity is started from launch(), SHOULD_CLIENT_HANDLE_ERROR is absent, so
            // getBoolean yields false and both credentials read as null.
            setLaunchMode((intent.extras?.getSerializable("LAUNCH_MODE") as AuthMode))
            setShouldClientHandleError((intent.extras?.getBoolean("SHOULD_CLIENT_HANDLE_ERROR") as Boolean))
            setAuthReqUsername(intent.extras?.getString("AUTH_REQUEST_USERNAME", null))
            setAuthReqPassword(intent.extras?.getString("AUTH_REQUEST_PASSWORD", null))
        }
    }

    companion object {
        /**
         * Launch [LunaWebAuthActivity] with given [AuthMode].
         */
        @JvmStatic
        fun launch(context: Context, authMode: AuthMode) {
            val desTintent = Intent(context, LunaWebAuthActivity::class.java)
            desTintent.putExtra("LAUNCH_MODE", authMode)
            context.startActivity(desTintent)
        }

        /**
         * Launch [LunaWebAuthActivity] with given [AuthMode], shouldClientHandleError and authRequest creds for [Activity.startActivityForResult]
         */
        @JvmStatic
        fun launchForResult(
            activity: Activity,
            authMode: AuthMode,
            shouldClientHandleError: Boolean = false,
            authReqUsername: String? = null,
            authReqPassword: String? = null
        ) {
            val desTintent = Intent(activity, LunaWebAuthActivity::class.java)
            desTintent.putExtra("LAUNCH_MODE", authMode)
            desTintent.putExtra("SHOULD_CLIENT_HANDLE_ERROR", shouldClientHandleError)
            desTintent.putExtra("AUTH_REQUEST_USERNAME", authReqUsername)
            desTintent.putExtra("AUTH_REQUEST_PASSWORD", authReqPassword)

            // The result reaches the caller's onActivityResult with request code 101.
            activity.startActivityForResult(desTintent, 101)
        }
    }
}
