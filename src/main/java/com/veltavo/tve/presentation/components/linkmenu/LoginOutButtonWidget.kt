/*
 * Supplies a fixed button whose content comes entirely from its inflated layout, ignoring the link
 * item it is bound to.
 */
package com.veltavo.tve.presentation.components.linkmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.LoginOutButtonBinding
import com.veltavo.tve.domain.model.LinkItem

class LoginOutButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinkButtonWidget(context, attrs, defStyleAttr) {
    private lateinit var binding: LoginOutButtonBinding

    // Intentionally binds nothing from the model
    override fun bind(model: LinkItem) {
    }

    override fun getBindingView(): View {
        binding = LoginOutButtonBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }
}
