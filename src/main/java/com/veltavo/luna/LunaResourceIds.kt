/*
 * Names this module's strings for the SDK: the sign-in error dialog, the debug server error and
 * the language-change dialog.
 */
package com.veltavo.luna

/** The texts of the Luna screens, by the names the SDK reads them under. */
object LunaResourceIds {
    val LUNA_DIALOG_TITLE_OAUTH_ERROR = R.string.luna_dialog_title_oauth_error
    val LUNA_DIALOG_MESSAGE_OAUTH_ERROR = R.string.luna_dialog_message_oauth_error
    val LUNA_DIALOG_BUTTON_CANCEL = R.string.luna_dialog_button_cancel
    /**
     * The retry button reuses the splash screen's retry text.
     */
    val LUNA_DIALOG_BUTTON_RETRY = R.string.splash_retry
    val debug_server_error = R.string.debug_server_error
    val languageChangedTitle = R.string.language_changed_title
    val languageChangedMessage = R.string.language_changed_message
    val languageChangedPositive = R.string.language_changed_positive
}
