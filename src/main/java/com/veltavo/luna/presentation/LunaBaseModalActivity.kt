/*
 * Shows one page in a modal screen by handing the intent's extras, as arguments, to the page
 * loader fragment that the subclass makes.
 */
package com.veltavo.luna.presentation

import android.os.Bundle
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment

/** A screen over the main one that shows a single page: the one its intent's extras ask for. */
abstract class LunaBaseModalActivity : BaseLunaActivity() {

    abstract fun getPageLoaderFragment(): LunaPageLoaderBaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LunaLayoutIds.modalActivity)
        // Runs only on first creation. After a recreation the fragment manager restores the loader
        // fragment itself, so replacing it again would reload the page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(LunaLayoutIds.modalContainer, getPageLoaderFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
