/*
 * Base progress view: it adds bindingView as its child when built, and update forwards to
 * bindModel.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A progress bar of a model [T]: its layout comes from [bindingView], its state from [update]. */
abstract class ProgressBarView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Runs before subclass properties are set, so the bindingView getter must not rely on
        // them.
        @Suppress("LeakingThis")
        addView(bindingView)
    }

    abstract val bindingView: View

    abstract fun bindModel(model: T)

    fun update(model: T) = bindModel(model)
}
