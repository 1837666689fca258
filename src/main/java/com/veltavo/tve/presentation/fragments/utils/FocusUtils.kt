/*
 * Drops input focus and hides the soft keyboard in one call.
 */
package com.veltavo.tve.presentation.fragments.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object FocusUtils {
    /** Takes the focus off the screen's editor and closes the soft keyboard. */
    fun clearFocus(rootView: View, activity: Activity) {
        // Falls back to the view tree's focus when the activity reports none. With neither, only
        // the keyboard is hidden.
        val focused = activity.currentFocus ?: rootView.findFocus()
        focused?.clearFocus()
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(rootView.windowToken, 0)
    }
}
