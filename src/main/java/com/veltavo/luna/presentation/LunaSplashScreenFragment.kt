/*
 * Splash fragment that inflates its layout with attachToRoot false, so the fragment manager
 * attaches it to the container. It keeps its own view map.
 */
package com.veltavo.luna.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltavo.luna.LunaLayoutIds

/**
 * Fragment that inflates the splash screen layout.
 */
class LunaSplashScreenFragment : LunaBaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(LunaLayoutIds.splashScreenFragment, container, false)

    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        // super.onDestroyView already dispatches to this class's clearViewCache, so this second
        // call finds the map empty.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
