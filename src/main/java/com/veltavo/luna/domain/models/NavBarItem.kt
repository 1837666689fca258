package com.veltavo.luna.domain.models

/** A tab of the main screen's navigation bar; [id] is the alias of the page the tab shows. */
sealed class NavBarItem(val id: String, val title: String)

/** A tab whose icon is a drawable of the app. */
class LocalIconNavBarItem(id: String, title: String, val iconResId: Int) : NavBarItem(id, title)

/** A tab whose icon is loaded from [iconUrl]. */
class RemoteIconNavBarItem(id: String, title: String, val iconUrl: String) : NavBarItem(id, title)
