/*
 * Modal-activity toolbar that adds only a private id-to-view map to LunaActivityToolbarBase.
 */
package com.veltavo.luna.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class LunaModalActivityToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LunaActivityToolbarBase(context, attrs, defStyleAttr) {

    private var viewCache: MutableMap<Int, View?> = mutableMapOf()
}
