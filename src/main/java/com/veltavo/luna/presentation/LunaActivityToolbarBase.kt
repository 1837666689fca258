package com.veltavo.luna.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.templateengine.PageLoadRequestContext

/**
 * Base toolbar that is notified about page changes and keeps the current page content
 */
abstract class LunaActivityToolbarBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Returns true if a toolbar is handling back button click, false otherwise.
     * This is intended to override behaviour of back button click in toolbar.
     *
     * Deprecated: Create an instance of OnBackPressedCallback
     *                and register it using LunaSDK.navigationFeature#setOnBackPressedCallbacks.
     *                See the sample app for more details and the wiki.
     */
    @Deprecated(
        """Create an instance of OnBackPressedCallback
                and register it using LunaSDK.navigationFeature#setOnBackPressedCallbacks.
                See the sample app for more details and the wiki."""
    )
    /**
     * Returning false leaves the back press to the default handling.
     */
    open fun handleBackPress(): Boolean {
        return false
    }

    /**
     * Notifies about the new request context.
     *
     * Deprecated: Use [onPageChanged] instead.
     */
    @Deprecated(
        message = "This method should not be used anymore as there is a new version that provides PageRecyclerView",
        replaceWith = ReplaceWith(
            expression = "onPageChanged(requestContext: PageLoadRequestContext?, targetPage: String, content: RecyclerView)",
            imports = []
        )
    )
    open fun onRequestContextChanged(requestContext: PageLoadRequestContext) {
    }

    /**
     * Notifies about the new target page.
     *
     * Deprecated: Use
     * [onPageChanged(
     *  requestContext: PageLoadRequestContext?,
     *  targetPage: String,
     *  content: RecyclerView
     * )
     * ] instead.
     */
    @Deprecated(
        message = "This method should not be used anymore as there is a new version that provides PageRecyclerView",
        replaceWith = ReplaceWith(
            expression = "onPageChanged(requestContext: PageLoadRequestContext?, targetPage: String, content: RecyclerView)",
            imports = []
        )
    )
    open fun onTargetPageChanged(requestContext: PageLoadRequestContext?, targetPage: String) {
    }

    /**
     * Notifies about both request context and target page
     */
    open fun onPageChanged(
        requestContext: PageLoadRequestContext?,
        targetPage: String,
        content: RecyclerView?
    ) {
        // The deprecated hooks are still called so subclasses that override only them keep
        // working; onRequestContextChanged is skipped when requestContext is null.
        onTargetPageChanged(requestContext, targetPage)
        requestContext?.let { onRequestContextChanged(it) }
        // Set after the hooks run, so inside them pageContent still holds the previous page.
        pageContent = content
    }

    /**
     * Notifies that the page shown has loaded: the same as [onPageChanged].
     */
    open fun onPageLoaded(
        requestContext: PageLoadRequestContext?,
        targetPage: String,
        content: RecyclerView?
    ) = onPageChanged(requestContext, targetPage, content)

    /**
     * Releases what the toolbar holds of the page: its content.
     */
    open fun release() = clearPageContent()

    /**
     * Provides current page content
     */
    var pageContent: RecyclerView? = null

    /**
     * Clears current page content
     */
    open fun clearPageContent() {
        // Only the reference is dropped; the RecyclerView itself is not changed.
        pageContent = null
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
}
