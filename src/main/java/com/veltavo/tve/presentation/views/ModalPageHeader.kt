/*
 * Renders a modal header whose close button, once a Model is bound, runs the caller's
 * onCloseButtonClick callback and then logs a CLOSE click through the EventTracker that Koin
 * injects. getBindingView inflates the layout and stores the binding, so it must run before
 * bindModel, which reads binding.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.ModalPageHeaderBinding
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.views.BindableWidget
import org.koin.core.component.inject

class ModalPageHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BindableWidget<ModalPageHeader.Model>(context, attrs, defStyleAttr) {
    data class Model(
        val onCloseButtonClick: () -> Unit
    )

    private val eventManager: EventTracker by inject()
    private lateinit var binding: ModalPageHeaderBinding

    override fun bindModel(model: Model) {
        binding.closeButton.apply {
            setOnClickListener {
                model.onCloseButtonClick()
                // Tracking runs after the callback, so the event is still logged when the callback
                // dismisses the modal, unless the callback throws.
                eventManager.trackClickEvent(
                    ClickEvent(
                        name = ClickAction.CLOSE.value,
                    )
                )
            }
        }
    }

    override fun getBindingView(): View {
            binding = ModalPageHeaderBinding.inflate(LayoutInflater.from(context), this, false)
            return binding.root
    }
}
