/*
 * Enums pairing constants with the exact strings events report, plus DateFormatUtils for the
 * shared air-date format and long toasts.
 */
package com.veltavo.tve.ui.components.utils

import android.content.Context
import android.widget.Toast

/** Screen names as the events report them. */
enum class ScreenName(val value: String) {
    WELCOME("welcome"),
    HOME("home"),
    LOGIN("login"),
    ACCOUNT("account"),
    SPLASH("splash"),
    SHOWS("shows"),
    LIVE("live"),
    SEARCH("search"),
    ABOUT("about"),
    /**
     * The reported string is hyphenated and differs from the constant name.
     */
    APP_INFO("app-info"),
    NOTIFICATIONS("notifications")
}

/** Click actions as the events report them. */
enum class ClickAction(val value: String) {
    BACKBUTTON("backButton"),
    LOGIN("login"),
    MAYBE_LATER("maybeLater"),
    PLAY("play"),
    MY_LIST("myList"),
    MORE("more"),
    LESS("less"),
    REMOVE_FROM_CONTINUE_WATCHING("removeFromContinueWatching"),
    RESTART("restart"),
    CANCEL("cancel"),
    CAST("cast"),
    CLOSE("close"),
    /**
     * PlaylistPresenter and CollectionPresenter match overlay action strings against these values.
     */
    LEARNMORE("learnMore"),
    SCRUB("scrub"),
    LINK_TV_PROVIDER("linkTvProvider")
}

/**
 * formatter is built once, with the default locale at first use, and is shared by all callers.
 */
object DateFormatUtils {
    /** Air dates as the item dialogs show them. */
    val formatter = java.text.SimpleDateFormat("MMM d, yyyy", java.util.Locale.getDefault())

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Formats the date with formatter, then shows it as a long toast.
     */
    fun showDate(context: Context, date: java.util.Date) = showToast(context, formatter.format(date))
}

/** Error categories, types and displays as the error events report them. */
enum class ErrorCategory(val value: String) { GENERAL("general") }

enum class ErrorType(val value: String) { APIERROR("apiError") }

enum class ErrorDisplay(val value: String) { TOAST("toast") }
