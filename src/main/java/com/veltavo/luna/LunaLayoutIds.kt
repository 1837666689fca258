package com.veltavo.luna

/** The layouts and views of the Luna screens, by the names the SDK reads them under. */
object LunaLayoutIds {
    val backstackHolderLayout = R.layout.luna_backstack_holder
    val backstackContainer = R.id.backstackContainer
    val pageRecycler = R.id.pageRecycler
    val pageError = R.layout.luna_page_error
    val pageErrorRetry = R.id.pageErrorRetry
    val modalActivity = R.layout.luna_modal_activity
    val modalContainer = R.id.modalContainer
    val webAuthActivity = R.layout.luna_web_auth_activity
    val LUNA_FRAGMENT_AUTH_WEB = R.layout.luna_fragment_auth_web
    val lunaListView = R.layout.luna_list_view
}
