/*
 * Opens the web sign-in once and relays its outcome. onCreate launches it, and onActivityResult
 * copies the result code and data as this activity's own result and then finishes, so the caller
 * receives the sign-in result directly.
 */
package com.veltavo.tve.presentation.activities

import android.content.Intent
import android.os.Bundle
import com.veltavo.luna.presentation.BaseLunaActivity
import com.veltavo.luna.presentation.LunaWebAuthActivity
import com.veltavo.luna.presentation.viewmodel.AuthMode

/** Starts the sign-in journey: the web sign-in, whose result it hands back as its own. */
class AuthLauncherActivity : BaseLunaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check stops a recreation, such as after rotation, from launching a second sign-in
        // over the first.
        if (savedInstanceState == null) LunaWebAuthActivity.launchForResult(this, AuthMode.Login)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes go only to the superclass and leave this activity open.
        if (requestCode == WEB_AUTH_REQUEST) {
            setResult(resultCode, data)
            finish()
        }
    }

    companion object {
        /** The request code LunaWebAuthActivity.launchForResult starts the web sign-in with. */
        private const val WEB_AUTH_REQUEST = 101
    }
}
