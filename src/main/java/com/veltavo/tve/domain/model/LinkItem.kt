/*
 * The rows of a link menu share one sealed parent with a title, so a when over LinkItem can cover
 * every case. The title LocalizedLinkItemModel inherits is its enum constant's name, such as
 * "ABOUT", while LinkType's string resource holds the text to show.
 */
package com.veltavo.tve.domain.model

import androidx.annotation.StringRes
import com.veltavo.scigo.R

/** A row of a link menu (Account, About): its title, and what the row is. */
sealed class LinkItem(open val title: String)

/** A link to a web page, opened in the app's web view. */
data class LinkData(val url: String?, override val title: String, val alias: String?) : LinkItem(title)

/** A row of the app itself, titled by its [linkType]'s text. */
data class LocalizedLinkItemModel(val linkType: LinkType) : LinkItem(linkType.name)

/** A row that names a section of the menu. */
data class LinkHeader(override val title: String) : LinkItem(title)

/** The sign-out row, shown to a signed-in user. */
object LoginOutItem : LinkItem("")

/** The device id row. */
data class DeviceIdItem(override val title: String) : LinkItem(title)

/** The app version row at the foot of the menu. */
data class VersionItem(override val title: String) : LinkItem(title)

/** The app's own rows. */
enum class LinkType(@StringRes val titleRes: Int) {
    /**
     * Each constant is paired with a string resource, and the constant names also serve as the
     * inherited row titles.
     */
    MY_LIST(R.string.my_list),
    NOTIFICATIONS(R.string.notifications),
    ABOUT(R.string.about),
    APP_INFO(R.string.app_info),
    DEBUG(R.string.debug_settings)
}
