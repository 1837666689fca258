/*
 * Builds an AlertDialog from string resource ids carried in the fragment arguments, and reports
 * button clicks and cancellation to the hosting context. newInstance stores only the non-null ids,
 * plus the cancelable flag, in a Bundle. Lazy properties read those values back, so onCreateDialog
 * sees the same setup when the fragment is re-created from its arguments. Callbacks go only
 * through the listener: onAttach sets it and onDetach clears it, so clicks after detach reach
 * nobody.
 */
package com.veltavo.luna.mobile.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.veltavo.luna.presentation.dialog.DialogCallbacks

internal class LunaDialogFragment : DialogFragment() {

    companion object Factory {
        private const val KEY_TITLE = "keyTitle"
        private const val KEY_MESSAGE = "keyMessage"
        private const val KEY_POSITIVE_BUTTON = "keyPositiveButton"
        private const val KEY_NEGATIVE_BUTTON = "keyNegativeButton"
        private const val KEY_NEUTRAL_BUTTON = "keyNeutralButton"
        private const val KEY_IS_CANCELABLE = "keyIsCancelable"

        fun newInstance(
            @StringRes title: Int?,
            @StringRes message: Int?,
            @StringRes positiveButton: Int?,
            @StringRes negativeButton: Int?,
            @StringRes neutralButton: Int?,
            cancelable: Boolean
        ): DialogFragment = LunaDialogFragment().apply {
            // Null ids are never written, so their keys stay absent; for example, a null
            // neutralButton leaves no neutral key, readResId returns null, and no neutral button
            // is built.
            arguments = Bundle().apply {
                title?.let { putInt(KEY_TITLE, it) }
                message?.let { putInt(KEY_MESSAGE, it) }
                positiveButton?.let { putInt(KEY_POSITIVE_BUTTON, it) }
                negativeButton?.let { putInt(KEY_NEGATIVE_BUTTON, it) }
                neutralButton?.let { putInt(KEY_NEUTRAL_BUTTON, it) }
                putBoolean(KEY_IS_CANCELABLE, cancelable)
            }
        }
    }

    private var listener: DialogCallbacks? = null

    override fun onAttach(context: Context) {
        // The host context must implement DialogCallbacks, or this cast throws ClassCastException
        // during attach.
        listener = context as DialogCallbacks
        super.onAttach(context)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCanceled()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext()).apply {
        titleResId?.let { setTitle(it) }
        messageResId?.let { setMessage(it) }
        // Each button is added only when its id was supplied. Its handler forwards the click to
        // the listener, and AlertDialog closes the dialog after the click.
        positiveButtonResId?.let { setPositiveButton(it) { _, _ -> listener?.onPositiveButtonClicked() } }
        negativeButtonResId?.let { setNegativeButton(it) { _, _ -> listener?.onNegativeButtonClicked() } }
        neutralButtonResId?.let { setNeutralButton(it) { _, _ -> listener?.onNeutralButtonClicked() } }
    }.setCancelable(cancelableFlag).create().apply {
        // The flag is applied to the builder, to outside touches and to the fragment's own
        // isCancelable. With false, neither the back key nor a touch outside the dialog closes it.
        setCanceledOnTouchOutside(cancelableFlag)
        isCancelable = cancelableFlag
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearViewCache() = viewCache.clear()

    /**
     * Each value is read from the arguments once, on first access. A missing key yields -1, which
     * readResId maps to null.
     */
    private val titleResId: Int? by lazy { arguments?.readResId(KEY_TITLE) }
    private val messageResId: Int? by lazy { arguments?.readResId(KEY_MESSAGE) }
    private val positiveButtonResId: Int? by lazy { arguments?.readResId(KEY_POSITIVE_BUTTON) }
    private val negativeButtonResId: Int? by lazy { arguments?.readResId(KEY_NEGATIVE_BUTTON) }
    private val neutralButtonResId: Int? by lazy { arguments?.readResId(KEY_NEUTRAL_BUTTON) }
    /**
     * This defaults to true when there are no arguments or the key is missing, so a fragment not
     * built by newInstance stays cancelable.
     */
    private val cancelableFlag: Boolean by lazy { arguments?.getBoolean(KEY_IS_CANCELABLE, true) ?: true }

    // -1 marks a resource id that was not passed in the arguments
    private fun Bundle.readResId(key: String): Int? = getInt(key, -1).takeIf { it != -1 }

}
