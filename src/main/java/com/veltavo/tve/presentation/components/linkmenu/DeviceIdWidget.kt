/*
 * Shows a link item's title as plain text in its own layout, reusing the link-button widget's flow
 * of inflating first and binding later. Both steps are overridden together, and the same title
 * doubles as the accessibility description.
 */
package com.veltavo.tve.presentation.components.linkmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.DeviceIdBinding
import com.veltavo.tve.domain.model.LinkItem

open class DeviceIdWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinkButtonWidget(context, attrs, defStyleAttr) {
    private lateinit var binding: DeviceIdBinding
    override fun bind(model: LinkItem) {
        with(binding.deviceIdText){
            text = model.title
            contentDescription = model.title
        }
    }

    override fun getBindingView(): View {
        // bind reads this lateinit field, so it fails if called before this inflation has run.
        binding = DeviceIdBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
