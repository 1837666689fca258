/*
 * Starts LunaDialogActivity with the texts packed by BaseDialogActivity.intent, from whichever
 * host is wrapped in DialogPresenterCallbacks. The closing button's result code then returns to
 * that host's onActivityResult under the given request code, and DialogFactory reads it there. The
 * overloads differ only in host and buttons: one positive button from an activity, or negative and
 * positive buttons from an activity or a fragment.
 */
package com.veltavo.luna.presentation.dialog

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.veltavo.luna.mobile.presentation.dialog.LunaDialogActivity

/** Shows Luna's dialogs as their own screen; the closing button comes back as an activity result. */
class DialogManager {
    /** Who the dialog's result goes back to. */
    sealed class DialogPresenterCallbacks {
        /**
         * Launching through the held host decides which onActivityResult receives the result.
         */
        abstract fun startForResult(intent: Intent, requestCode: Int)

        class FragmentCallbacks(private val fragment: Fragment) : DialogPresenterCallbacks() {
            // requireContext throws when the fragment is not attached, so show must be called
            // while it is.
            val context get() = fragment.requireContext()

            @Suppress("DEPRECATION")
            override fun startForResult(intent: Intent, requestCode: Int) =
                fragment.startActivityForResult(intent, requestCode)
        }

        class ActivityCallbacks(val activity: Activity) : DialogPresenterCallbacks() {
            @Suppress("DEPRECATION")
            override fun startForResult(intent: Intent, requestCode: Int) =
                activity.startActivityForResult(intent, requestCode)
        }
    }

    /** Shows a dialog of one (positive) button from an activity. */
    fun show(
        context: DialogPresenterCallbacks.ActivityCallbacks,
        requestCode: Int,
        title: Int,
        message: Int,
        positiveButton: Int,
        isCancelable: Boolean = true
    ) {
        // A null is passed for the negative text, so the intent carries only the positive button.
        context.startForResult(
            BaseDialogActivity.intent(context.activity, LunaDialogActivity::class.java, title, message, null, positiveButton, isCancelable),
            requestCode
        )
    }

    /** Shows the dialog from an activity, whose onActivityResult gets the button. */
    fun showDialog(
        callbacks: DialogPresenterCallbacks.ActivityCallbacks,
        requestCode: Int,
        title: Int,
        message: Int,
        positiveButton: Int,
        negativeButton: Int,
        isCancelable: Boolean = true
    ) {
        // The intent helper takes negative before positive, the reverse of this method's
        // parameters.
        callbacks.startForResult(
            BaseDialogActivity.intent(callbacks.activity, LunaDialogActivity::class.java, title, message, negativeButton, positiveButton, isCancelable),
            requestCode
        )
    }

    /**
     * Fragment variant: unlike showDialog, negativeButton comes before positiveButton here, so
     * named arguments keep the two from being swapped.
     */
    fun show(
        callbacks: DialogPresenterCallbacks.FragmentCallbacks,
        requestCode: Int,
        title: Int,
        message: Int,
        negativeButton: Int,
        positiveButton: Int,
        cancelable: Boolean = true
    ) {
        callbacks.startForResult(
            BaseDialogActivity.intent(callbacks.context, LunaDialogActivity::class.java, title, message, negativeButton, positiveButton, cancelable),
            requestCode
        )
    }
}
