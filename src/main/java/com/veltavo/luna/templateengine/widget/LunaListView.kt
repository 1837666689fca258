/*
 * Declares a base list view built on LinearLayout that can observe a lifecycle. It exposes an
 * overridable layout id along with late-set items, a renderer and a click listener.
 */
package com.veltavo.luna.templateengine.widget

import android.widget.LinearLayout
import androidx.lifecycle.LifecycleObserver
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.templateengine.ComponentRenderer

open class LunaListView protected constructor(
) : LinearLayout(null), LifecycleObserver {
    open val layoutId: Int
        get() = LunaLayoutIds.lunaListView

    /**
     * Reading this or the next two properties before assigning them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var componentItems: ArrayList<ComponentItem>

    lateinit var componentRenderer: ComponentRenderer

    lateinit var clickListener: ComponentRenderer.ClickListener
}
