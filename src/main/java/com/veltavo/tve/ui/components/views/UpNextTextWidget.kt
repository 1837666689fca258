/*
 * A BindableWidget that shows an up-next header for a VideoModel. Binding only marks the header as
 * an accessibility heading and never reads the model.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.UpNextTextWidgetBinding
import com.veltavo.tve.extensions.setAsHeading
import com.veltavo.tve.ui.components.models.VideoModel

class UpNextTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BindableWidget<VideoModel>(context, attrs, defStyleAttr) {

    lateinit var binding: UpNextTextWidgetBinding

    override fun bind(model: VideoModel) {
        binding.header.setAsHeading()
    }

    override fun getBindingView(): View {
            // attachToParent is false, so this view is not made the root's parent here.
            binding = UpNextTextWidgetBinding.inflate(LayoutInflater.from(getContext()), this, false)
            return binding.root
        }
}
