/*
 * Holds the tab list supplier and the selected tab as LiveData. Each selectTab emits a new
 * TabSelection, even for the same index.
 */
package com.veltavo.luna.presentation.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.domain.models.NavBarItem

/** The main screen's tabs and which one is selected. */
class Navigator(private val tabs: () -> List<NavBarItem>) {
    data class TabSelection(val tabIndex: Int)

    private val selection = MutableLiveData<TabSelection>()

    fun navBarItems(): List<NavBarItem> = tabs()

    fun tabSelectionEvents(): LiveData<TabSelection> = selection

    /** Selects the tab at [index]; an index past the last tab selects the first. */
    fun selectTab(index: Int) {
        // Negative indexes and an empty tab list fall back to 0 as well: with three tabs, both 5
        // and -1 select 0.
        selection.value = TabSelection(if (index in navBarItems().indices) index else 0)
    }

    /**
     * Reads 0 before any tab has been selected.
     */
    fun selectedIndex(): Int = selection.value?.tabIndex ?: 0
}
