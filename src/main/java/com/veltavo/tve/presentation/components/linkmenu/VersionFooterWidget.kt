/*
 * Displays a link item's title as footer text in its own layout, using the title as the
 * accessibility description too.
 */
package com.veltavo.tve.presentation.components.linkmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.VersionFooterBinding
import com.veltavo.tve.domain.model.LinkItem

class VersionFooterWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinkButtonWidget(context, attrs, defStyleAttr) {
    private lateinit var binding: VersionFooterBinding
    /**
     * This must stay overridden because replacing getBindingView leaves the parent's binding
     * unset, so the inherited bind would throw.
     */
    override fun bind(model: LinkItem) {
        with(binding.versionText){
            text = model.title
            contentDescription = model.title
        }
    }

    override fun getBindingView(): View {
        binding = VersionFooterBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
