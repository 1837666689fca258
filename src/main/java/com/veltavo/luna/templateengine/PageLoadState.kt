/*
 * Marks a page's load as idle, loading (first load or refresh), loaded with a total item count, or
 * failed. A when over this class has to cover both Loading cases.
 */
package com.veltavo.luna.templateengine

/** Where a page's load stands. */
sealed class PageLoadState {
    object Idle : PageLoadState()

    sealed class Loading : PageLoadState() {
        /** The first load, or one that replaces the whole page: the page shows a spinner. */
        object Initial : Loading()

        /** A refresh of a page already shown. */
        object Refresh : Loading()
    }

    /** The page is shown: its components hold [itemCount] items in all. */
    class Loaded(private val itemCount: Int) : PageLoadState() {
        fun itemCount(): Int = itemCount
    }

    /**
     * Carries no cause or message.
     */
    object Error : PageLoadState()
}
