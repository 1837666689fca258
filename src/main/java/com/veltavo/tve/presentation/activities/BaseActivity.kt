/*
 * Subclasses supply the layout and the page fragment. onCreate inflates the layout and installs
 * the toolbar as the action bar when there is one. On a first creation it places the fragment,
 * with the launching intent's extras as the fragment's arguments.
 */
package com.veltavo.tve.presentation.activities

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.veltavo.luna.mobile.presentation.LunaPageLoaderFragment
import com.veltavo.luna.presentation.BaseLunaActivity
import com.veltavo.scigo.R

/**
 * A TVE screen that shows one Luna page under a toolbar: the page its intent asks for, in the
 * layout's fragment_container.
 */
abstract class BaseActivity : BaseLunaActivity() {

    abstract val layoutResId: Int

    abstract fun getLunaPageLoaderFragment(): LunaPageLoaderFragment

    /** Whether the main screen's tabs stay reachable under this screen. */
    open fun shouldShowTabs(): Boolean = true

    fun getHostActivity(): Activity = this

    fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before getToolbar, because its findViewById needs the inflated layout.
        setContentView(layoutResId)
        getToolbar()?.let { setSupportActionBar(it) }
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, getLunaPageLoaderFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
