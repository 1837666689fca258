/*
 * Wraps a search text field and a close button, configured from a SearchBarModel. bind sets the
 * hint and attaches a SearchTextWatcher, which forwards edits to the model and toggles the close
 * button. It also wires the close button to notify the model and empty the field. The field and
 * button are exposed to callers, and searchString reads or replaces the text.
 */
package com.veltavo.tve.ui.components.views.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.veltavo.tve.databinding.SearchBarBinding
import com.veltavo.tve.ui.components.models.SearchBarModel
import com.veltavo.tve.ui.components.views.BindableWidget

class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BindableWidget<SearchBarModel>(context, attrs, defStyleAttr) {

    private lateinit var binding: SearchBarBinding

    private val searchEditText: AppCompatEditText

    private val closeButton: AppCompatImageView

    /**
     * Reads binding, so it relies on getBindingView having assigned it already; otherwise the
     * lateinit access throws.
     */
    init {
        searchEditText = binding.searchTextView
        closeButton = binding.imgClose
    }

    override fun bind(model: SearchBarModel) {
        setupSearchField(model)
        setupCloseButton(model)
    }

    val searchTextView get() = searchEditText

    override fun getBindingView(): View {
        binding = SearchBarBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    /**
     * The model is told first and the text is cleared afterwards; clearing also runs the watcher,
     * which reports the empty text and hides the button.
     */
    fun setupCloseButton(searchBarModel: SearchBarModel) {
        binding.imgClose.setOnClickListener {
            notifyCleared(searchBarModel)
            binding.searchTextView.setText("")
        }
    }

    fun setupSearchField(searchBarModel: SearchBarModel) {
        binding.searchTextView.clearFocus()
        binding.searchTextView.hint = searchBarModel.hint
        binding.searchTextView.run { addTextChangedListener(SearchTextWatcher(searchBarModel, this@SearchBar)) }
    }

    fun notifyCleared(searchBarModel: SearchBarModel) {
        // onCleared is optional; when it is null, a click only empties the field.
        searchBarModel.onCleared?.invoke(true)
    }

    val searchCloseButton get() = closeButton

    /**
     * Setting this goes through setText, so the watcher fires just as it does for typed input.
     */
    var searchString: String
        get() = binding.searchTextView.text.toString()
        set(searchText) {
        binding.searchTextView.setText(searchText)
    }
}
