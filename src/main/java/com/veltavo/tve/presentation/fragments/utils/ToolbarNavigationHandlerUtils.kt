/*
 * Sends the user from a secondary screen back to the main activity.
 */
package com.veltavo.tve.presentation.fragments.utils

import android.app.Activity
import android.view.View
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.presentation.LunaBaseMainActivity

object ToolbarNavigationHandlerUtils {
    /** The toolbar's logo on a screen over the main one: back to the main screen's first tab. */
    fun navigateBasedOnActivityContext(view: View, activity: Activity?) {
        // Does nothing without an activity or when the activity is already a main screen.
        if (activity == null || activity is LunaBaseMainActivity) return
        // CLEAR_TOP with SINGLE_TOP reuses a running main activity and removes the screens above
        // it instead of creating a new one. This activity then finishes.
        view.context.startActivity(
            android.content.Intent(activity, LunaMainActivity::class.java)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
        )
        activity.finish()
    }
}
