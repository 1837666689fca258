/*
 * A modal activity on the shared base that builds a new mobile page loader on each request.
 */
package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.presentation.LunaBaseModalActivity

open class LunaModalActivity: LunaBaseModalActivity() {

    override fun getPageLoaderFragment(): LunaPageLoaderFragment {
        return LunaPageLoaderFragment()
    }
}
