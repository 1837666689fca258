package com.veltavo.tve.presentation.activities

import com.veltavo.luna.presentation.BaseLunaActivity

/**
 * Starts the sign-in journey; the extra "Route" names the screen to open after it. The journey's
 * screens are not in the build yet (README: Not in the build).
 */
class AuthLauncherActivity : BaseLunaActivity() {
    val route: String?
        get() = intent?.getStringExtra("Route")
}
