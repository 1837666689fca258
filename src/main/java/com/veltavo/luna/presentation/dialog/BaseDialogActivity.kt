/*
 * Base screen for dialogs whose texts travel as string resource ids in intent extras: intent()
 * writes them and the protected getters read them back. Each DialogCallbacks method becomes an
 * activity result code for the caller's onActivityResult. setResult only records the code and does
 * not close the screen.
 */
package com.veltavo.luna.presentation.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * A dialog shown as its own screen: its texts come in the intent, and the button that closed it
 * goes back as the result code ([RESULT_POSITIVE], [RESULT_NEGATIVE], [RESULT_NEUTRAL] or
 * cancelled).
 */
abstract class BaseDialogActivity : AppCompatActivity(), DialogCallbacks {

    protected val titleResId: Int? get() = resId(EXTRA_TITLE)
    protected val messageResId: Int? get() = resId(EXTRA_MESSAGE)
    protected val positiveButtonResId: Int? get() = resId(EXTRA_POSITIVE)
    protected val negativeButtonResId: Int? get() = resId(EXTRA_NEGATIVE)
    protected val neutralButtonResId: Int? get() = resId(EXTRA_NEUTRAL)
    /**
     * Reads as true when the extra is absent.
     */
    protected val isCancelable: Boolean get() = intent.getBooleanExtra(EXTRA_CANCELABLE, true)

    /**
     * -1 stands for a missing extra, so an absent text reads as null; a real resource id is never
     * -1.
     */
    private fun resId(key: String): Int? = intent.getIntExtra(key, -1).takeIf { it != -1 }

    override fun onPositiveButtonClicked() = setResult(RESULT_POSITIVE)

    override fun onNegativeButtonClicked() = setResult(RESULT_NEGATIVE)

    override fun onNeutralButtonClicked() = setResult(RESULT_NEUTRAL)

    override fun onCanceled() = setResult(Activity.RESULT_CANCELED)

    companion object {
        // Counting from RESULT_FIRST_USER (1) gives 1, 2 and 3, which stay apart from RESULT_OK
        // (-1) and RESULT_CANCELED (0).
        const val RESULT_POSITIVE = Activity.RESULT_FIRST_USER
        const val RESULT_NEGATIVE = Activity.RESULT_FIRST_USER + 1
        const val RESULT_NEUTRAL = Activity.RESULT_FIRST_USER + 2
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_MESSAGE = "message"
        private const val EXTRA_POSITIVE = "positive"
        private const val EXTRA_NEGATIVE = "negative"
        private const val EXTRA_NEUTRAL = "neutral"
        private const val EXTRA_CANCELABLE = "cancelable"

        // Null texts are left out of the intent, so the matching getter reads null. Note that
        // negative comes before positive in the parameters.
        fun intent(
            context: Context, activity: Class<out BaseDialogActivity>, title: Int?, message: Int?,
            negative: Int?, positive: Int?, cancelable: Boolean
        ): Intent = Intent(context, activity).apply {
            title?.let { putExtra(EXTRA_TITLE, it) }
            message?.let { putExtra(EXTRA_MESSAGE, it) }
            negative?.let { putExtra(EXTRA_NEGATIVE, it) }
            positive?.let { putExtra(EXTRA_POSITIVE, it) }
            putExtra(EXTRA_CANCELABLE, cancelable)
        }
    }
}
