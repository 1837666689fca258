package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import org.koin.core.component.KoinComponent

/** A page component's widget: its view, made once, shows each model it is bound to. */
abstract class BindableWidget<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {
    init {
        @Suppress("LeakingThis")
        addView(getBindingView())
    }

    /** Makes the widget's view; called once, while the widget is made. */
    abstract fun getBindingView(): View

    abstract fun bind(item: T)
}
