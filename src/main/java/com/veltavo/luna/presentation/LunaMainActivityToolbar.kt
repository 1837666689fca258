package com.veltavo.luna.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veltavo.luna.domain.models.NavBarItem

open class LunaMainActivityToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LunaActivityToolbarBase(context, attrs, defStyleAttr) {

    /**
     * Per-instance cache keyed by view id; it is never cleared in this class.
     */
    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Hook for a selected [navBarItem]; does nothing by default.
     */
    open fun handleNavBarItem(navBarItem: NavBarItem) {
        // no-op
    }

    /**
     * Back press hook; returns false by default, so the back press is not handled here.
     */
    @Deprecated(
        "\"Create an instance of OnBackPressedCallback\n" +
                "                and register it using LunaSDK.navigationFeature#setOnBackPressedCallbacks.\n" +
                "                See the sample app for more details and the wiki."
    )
    /**
     * Returning false lets the back press continue to the next handler; the isAppExiting argument
     * is ignored here.
     */
    open fun handleBackPressed(isAppExiting: Boolean): Boolean {
        // don't handle the back press
        return false
    }
}
