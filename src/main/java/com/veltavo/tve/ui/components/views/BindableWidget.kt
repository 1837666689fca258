package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import org.koin.core.component.KoinComponent

/**
 * A widget that shows a model: its layout comes from [getBindingView] (added once, while the
 * widget is made), the model's content from [bind].
 */
abstract class BindableWidget<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    init {
        @Suppress("LeakingThis")
        addView(getBindingView())
    }

    abstract fun getBindingView(): View

    /** Shows [model]; widgets that bind through [bindModel] need not override it. */
    open fun bind(model: T) = bindModel(model)

    open fun bindModel(model: T) {}
}
