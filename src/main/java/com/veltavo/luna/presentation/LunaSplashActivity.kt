/*
 * Shows the splash layout once BaseLunaActivity's onCreate has run; subclasses overriding onCreate
 * must call super, or no layout is set.
 */
package com.veltavo.luna.presentation

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import com.veltavo.luna.LunaLayoutIds

/**
 * Activity that shows the splash layout.
 */
open class LunaSplashActivity : BaseLunaActivity() {

    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LunaLayoutIds.splashActivity)
    }
}
