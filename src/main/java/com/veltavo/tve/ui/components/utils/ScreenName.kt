package com.veltavo.tve.ui.components.utils

import android.content.Context
import android.widget.Toast

/** Screen names as the events report them. */
enum class ScreenName(val value: String) {
    WELCOME("welcome"),
    HOME("home"),
    LOGIN("login"),
    ACCOUNT("account"),
    SPLASH("splash")
}

/** Click actions as the events report them. */
enum class ClickAction(val value: String) {
    BACKBUTTON("backButton"),
    LOGIN("login"),
    MAYBE_LATER("maybeLater")
}

object DateFormatUtils {
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
