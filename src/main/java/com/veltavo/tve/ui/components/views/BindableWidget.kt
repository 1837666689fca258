/*
 * Base FrameLayout for bound widgets: its constructor adds getBindingView's view as the child, and
 * bind forwards to bindModel by default. The playlist hooks do nothing by default, and Koin
 * injects the impression tracker and item event triggers lazily.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.tve.eventmanager.ImpressionTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers
import com.veltavo.tve.presentation.utils.DeviceUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A widget that shows a model: its layout comes from [getBindingView] (added when the widget is
 * built), the model's content from [bind].
 */
abstract class BindableWidget<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    init {
        // Runs in this base constructor, before subclass properties are set, so getBindingView
        // must not read them.
        @Suppress("LeakingThis")
        addView(getBindingView())
    }

    /**
     * Called once, from init; its view is added before any bind.
     */
    abstract fun getBindingView(): View

    /** Shows [model]; widgets that bind through [bindModel] need not override it. */
    open fun bind(model: T) = bindModel(model)

    /**
     * Does nothing by default, so bind without an override shows nothing.
     */
    open fun bindModel(model: T) {}

    /** Told when a playlist widget has played its playlist; other widgets play none. */
    open fun setPlaylistCallback(callback: () -> Unit) {}

    /** The playlist item that plays; other widgets play none, so it never has a value. */
    open fun getPlayingVideoItemIndex(): LiveData<Int> = MutableLiveData()

    /** Reports the items the widget shows as seen. */
    protected val impressionTracker: ImpressionTracker by inject()
    /**
     * Resolved by Koin on first use, not at construction.
     */
    private val itemEventTriggers: ItemEventTriggers by inject()

    /** The user opened the details of the widget's item. */
    fun trackItemDetailsAction(event: ItemEventTriggers.ItemEvent) = itemEventTriggers.post(event)

    /** A phone held sideways. */
    val isMobileLandscape: Boolean
        get() = !DeviceUtils.isTablet(context) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
