/*
 * Lets pages fill, reset, and show or hide the main screen's navigation bar; LunaBaseMainActivity
 * implements it.
 */
package com.veltavo.luna.presentation

import com.veltavo.luna.domain.models.NavBarItem

/** Shows the main screen's navigation bar. */
interface NavBarController {
    var navVisible: Boolean
    fun updateNavBar(navBarItems: List<NavBarItem>)
    fun resetNavBar()
    fun setNavBarVisible(visibility: Boolean)
}
