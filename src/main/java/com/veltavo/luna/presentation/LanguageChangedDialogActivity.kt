/*
 * Asks the user to confirm a language change and passes the answer to the view model. On first
 * create, the injected DialogManager shows a non-cancelable dialog with only a positive button,
 * tagged with REQUEST_CODE. When a result arrives in onActivityResult, the request code, result
 * code and data are handed to DialogFactory.show, whose onConfirm calls onLanguageChangeConfirmed.
 * Koin's delegates resolve the view model and the presenter lazily, on first use.
 */
package com.veltavo.luna.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.veltavo.luna.LunaResourceIds
import com.veltavo.luna.di.KoinAware
import com.veltavo.luna.presentation.dialog.DialogFactory
import com.veltavo.luna.presentation.dialog.DialogManager
import com.veltavo.luna.presentation.viewmodel.LanguageChangedViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LanguageChangedDialogActivity : BaseLunaActivity(), KoinAware {

    private val viewModel: LanguageChangedViewModel by viewModel()
    private val presenter: DialogManager by inject()

    companion object {
        // The same value is used to show the dialog and is passed to DialogFactory.show, so the
        // result can be matched to this request.
        private const val REQUEST_CODE: Int = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs for every activity result. Comparing sourceRequestCode with REQUEST_CODE and
        // checking the result code is left to DialogFactory.show.
        DialogFactory.show(
            requestCode = REQUEST_CODE,
            sourceRequestCode = requestCode,
            sourceResultCode = resultCode,
            sourceData = data,
            onConfirm = { viewModel.onLanguageChangeConfirmed() }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not cancelable and with only a positive button, so the dialog can be closed only by
        // confirming it. Started on the first create only; after a re-create the dialog activity
        // started before is still there.
        if (savedInstanceState == null) {
            presenter.show(
                context = DialogManager.DialogPresenterCallbacks.ActivityCallbacks(this),
                requestCode = REQUEST_CODE,
                title = LunaResourceIds.languageChangedTitle,
                message = LunaResourceIds.languageChangedMessage,
                positiveButton = LunaResourceIds.languageChangedPositive,
                isCancelable = false
            )
        }
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
}
