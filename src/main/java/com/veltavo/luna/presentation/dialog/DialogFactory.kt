/*
 * Helpers for onActivityResult: they call back only for the request code in question and sort
 * result codes into positive versus everything else.
 */
package com.veltavo.luna.presentation.dialog

import android.content.Intent

/** Reads a dialog's result: its positive button retries, anything else cancels. */
object DialogFactory {
    fun showResult(
        requestCode: Int,
        currentRequestCode: Int,
        resultCode: Int,
        data: Intent?,
        onCancelResponse: () -> Unit,
        onRetryResponse: () -> Unit
    ) {
        // Results for other requests are ignored, so one onActivityResult can pass every result
        // through.
        if (requestCode != currentRequestCode) return
        // RESULT_POSITIVE runs the retry, while RESULT_NEGATIVE, RESULT_NEUTRAL and
        // RESULT_CANCELED all run the cancel.
        if (resultCode == BaseDialogActivity.RESULT_POSITIVE) onRetryResponse() else onCancelResponse()
    }

    /** A confirmation dialog's result: [onConfirm] when its positive button closed it. */
    fun show(requestCode: Int, sourceRequestCode: Int, sourceResultCode: Int, sourceData: Intent?, onConfirm: () -> Unit) {
        // Unlike showResult, a result other than positive calls nothing.
        if (requestCode == sourceRequestCode && sourceResultCode == BaseDialogActivity.RESULT_POSITIVE) onConfirm()
    }

    /** A dialog's result: [onPositive] for its positive button, [onNegative] for anything else. */
    fun handleActivityResult(
        requestCode: Int,
        currentRequestCode: Int,
        resultCode: Int,
        data: Intent?,
        onPositive: () -> Unit,
        onNegative: () -> Unit
    ) = showResult(requestCode, currentRequestCode, resultCode, data, onNegative, onPositive)
}
