package com.veltavo.luna.mobile.presentation.dialog

import android.os.Bundle
import com.veltavo.luna.presentation.dialog.BaseDialogActivity

/**
 * Activity that shows a [LunaDialogFragment] and finishes once the dialog is closed
 */
class LunaDialogActivity : BaseDialogActivity() {

    /**
     * Finish activity on positive button click
     */
    override fun onPositiveButtonClicked() {
        // The base callback runs first and the activity closes only after it returns, so finish()
        // stays the last step.
        super.onPositiveButtonClicked()
        finish()
    }

    /**
     * Finish activity on negative button click
     */
    override fun onNegativeButtonClicked() {
        super.onNegativeButtonClicked()
        finish()
    }

    /**
     * Finish activity on neutral button click
     */
    override fun onNeutralButtonClicked() {
        super.onNeutralButtonClicked()
        finish()
    }

    /**
     * Finish activity on cancel
     */
    override fun onCanceled() {
        super.onCanceled()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a re-create after rotation the fragment manager restores the dialog, so a new one
        // is shown only on the first create.
        if (savedInstanceState == null) {
            LunaDialogFragment.newInstance(
                titleResId,
                messageResId,
                positiveButtonResId,
                negativeButtonResId,
                neutralButtonResId,
                isCancelable
            ).show(
                supportFragmentManager,
                LunaDialogFragment::class.java.name
            )
        }
    }
}
