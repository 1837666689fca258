package com.veltavo.luna.domain.models

import androidx.fragment.app.Fragment

/**
 * A tab of the main screen's navigation bar; [id] is the alias of the page the tab shows, unless
 * the app gives the tab a [rootFragment] of its own (search, account).
 */
sealed class NavBarItem(val id: String, val title: String, val rootFragment: (() -> Fragment)? = null)

/** A tab whose icon is a drawable of the app. */
class LocalIconNavBarItem(id: String, title: String, val iconResId: Int, rootFragment: (() -> Fragment)? = null) :
    NavBarItem(id, title, rootFragment)

/** A tab whose icon is loaded from [iconUrl]. */
class RemoteIconNavBarItem(id: String, title: String, val iconUrl: String) : NavBarItem(id, title)
