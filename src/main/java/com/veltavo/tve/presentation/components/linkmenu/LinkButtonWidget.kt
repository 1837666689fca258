/*
 * Renders a link item as a labelled button. getBindingView inflates the layout and stores the
 * binding, and bind later reads that binding to set the text. Subclasses replace both methods to
 * swap in their own layout and content.
 */
package com.veltavo.tve.presentation.components.linkmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.LinkButtonBinding
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LocalizedLinkItemModel
import com.veltavo.tve.ui.components.views.BindableWidget

open class LinkButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BindableWidget<LinkItem>(context, attrs, defStyleAttr) {

    private lateinit var binding: LinkButtonBinding
    override fun bind(model: LinkItem) {
        // Localized items carry a string resource instead of a ready-made title
        val text = when (model) {
            is LocalizedLinkItemModel -> binding.linkButtonText.context.getString(model.linkType.titleRes)
            else -> model.title
        }
        with(binding.linkButtonText) {
            setText(text)
            // The announced description wraps the text in the about_page_button_name format string
            // rather than reading the bare label.
            contentDescription =
                context.getString(R.string.about_page_button_name, text)
        }
    }

    override fun getBindingView(): View {
        binding =
            LinkButtonBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
