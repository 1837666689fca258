/*
 * Gives the SDK named access to view IDs from this module's resources, one val per ID. The first
 * three belong to the toolbar and the web sign-in screen.
 */
package com.veltavo.luna

/** The views of the Luna screens, by the names the SDK reads them under. */
object IdResources {
    val toolbar = R.id.toolbar
    val ID_WEB_VIEW = R.id.webAuthWebView
    val ID_PROGRESS_SPINNER = R.id.webAuthProgress

    // The debug settings.
    val card_pages_list = R.id.card_pages_list
    /**
     * These IDs serve the debug settings screen: its lists, server, realm, config switches and
     * page opener. Renaming a view in its layout means changing the matching val here.
     */
    val pagesList = R.id.pagesList
    val preprodRealm = R.id.preprodRealm
    val preprodRealmLayout = R.id.preprodRealmLayout
    val serverUrl = R.id.serverUrl
    val serverLayout = R.id.serverLayout
    val configSwitch = R.id.configSwitch
    val compatSwitch = R.id.compatSwitch
    val config = R.id.config
    val configLayout = R.id.configLayout
    val realm = R.id.realm
    val realmLayout = R.id.realmLayout
    val site = R.id.site
    val brandId = R.id.brandId
    val brandIdLayout = R.id.brandIdLayout
    val appName = R.id.appName
    val appNameLayout = R.id.appNameLayout
    val homeTerritoryHint = R.id.homeTerritoryHint
    val loadingProgress = R.id.loadingProgress
    val saveButton = R.id.saveButton
    val openPageButton = R.id.openPageButton
    val pagePath = R.id.pagePath
}
