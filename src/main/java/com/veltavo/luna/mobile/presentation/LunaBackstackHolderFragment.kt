/*
 * Gives the shared backstack holder a mobile page loader; each read of the property builds a new
 * fragment.
 */
package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.presentation.LunaBaseBackstackHolderFragment

class LunaBackstackHolderFragment: LunaBaseBackstackHolderFragment() {

    override val pageLoaderFragment: LunaPageLoaderFragment
        get() = LunaPageLoaderFragment()
}
