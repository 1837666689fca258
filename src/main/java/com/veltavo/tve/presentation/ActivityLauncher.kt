/*
 * Builds an intent for the given activity class carrying the page load request as bundle extras,
 * for the started screen to read back.
 */
package com.veltavo.tve.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.veltavo.luna.templateengine.PageLoadRequest

/** Intents for the screens that show one page. */
object ActivityLauncher {
    fun createIntent(activity: Class<out Activity>, context: Context, request: PageLoadRequest): Intent =
        Intent(context, activity).putExtras(request.toBundle())
}
