/*
 * Relays each edit of the search field to the model's onTextChanged callback and shows the close
 * button only while text is present; the before-change and on-change hooks do nothing.
 */
package com.veltavo.tve.ui.components.views.component

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.veltavo.tve.ui.components.models.SearchBarModel

internal class SearchTextWatcher(private val searchBarModel: SearchBarModel, private val searchBar: SearchBar) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        searchBarModel.onTextChanged?.invoke(editable)
        val imgClose = searchBar.searchCloseButton
        // The button is shown first and hidden again when the text is empty, for example after the
        // close button clears it.
        imgClose.visibility = View.VISIBLE
        if (editable.toString().isEmpty()) {
            imgClose.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
