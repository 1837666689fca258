/*
 * Holds the search bar's hint and two optional callbacks; a null callback means that event is not
 * reported.
 */
package com.veltavo.tve.ui.components.models

import android.text.Editable

/**
 * What the search bar shows and reports: its [hint], each text change ([onTextChanged]) and the
 * close button's clearing of the text ([onCleared]).
 */
class SearchBarModel(
    val hint: String,
    onSearchTextChanged: ((Editable?) -> Unit)? = null,
    searchClosed: ((Boolean) -> Unit)? = null
) {
    val onTextChanged: ((Editable?) -> Unit)? = onSearchTextChanged
    val onCleared: ((Boolean) -> Unit)? = searchClosed
}
