/*
 * Wraps a creator function; each create call runs it anew on the given renderer arguments, caching
 * nothing.
 */
package com.veltavo.tve.utils

import com.veltavo.luna.templateengine.ComponentLifecycleHost

/** Makes a component's view model from the arguments its renderer got. */
class ViewModelFactory<T>(private val creator: (ComponentLifecycleHost.RendererArgs) -> T) {
    fun create(arguments: ComponentLifecycleHost.RendererArgs): T = creator(arguments)
}
