/*
 * Commands for the Account screen as a sealed set: objects for actions without parameters, and
 * classes carrying a date, a page URL or a link.
 */
package com.veltavo.tve.domain.model

import java.util.Date

/** What the Account screen is asked to do once. */
sealed class AccountEvent {
    class ShowDate(val date: Date) : AccountEvent()
    object ShowErrorToast : AccountEvent()
    object OpenAbout : AccountEvent()
    class OpenMyList(val pageUrl: String) : AccountEvent()
    class OpenWebView(val linkData: LinkData) : AccountEvent()
    object OpenNotificationSettings : AccountEvent()
    object OpenDebug : AccountEvent()
}
