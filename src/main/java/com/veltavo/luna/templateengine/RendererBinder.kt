/*
 * Gives PageComponentAdapter the view it wraps in a component's row, asked for once per view
 * holder.
 */
package com.veltavo.luna.templateengine

import android.view.View

/** The view of one component on a page, kept up to date with the component's state. */
interface RendererBinder {
    fun view(): View
}
