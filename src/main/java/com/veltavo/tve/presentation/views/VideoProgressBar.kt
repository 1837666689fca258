/*
 * Draws a video progress bar from a ProgressBarState: bindModel first applies tints from styled
 * attributes, then hides the view at zero progress and sets the progress value and a live or
 * non-live progress color. Tinting goes through the progress drawable's background and progress
 * layers, each recolored with a color filter chosen by API level. binding is only assigned in
 * bindingView, so that getter must have been read before bindModel runs.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.VideoProgressBinding
import com.veltavo.tve.ui.components.views.ProgressBarView
import kotlin.random.Random

class VideoProgressBar @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : ProgressBarView<ProgressBarState>(context, attrs, defStyleAttr) {

    private lateinit var binding: VideoProgressBinding

    private fun setAtomVideoProgressBar(data: ProgressBarState) {
        binding.progressBar.apply {
            progress = data.progress
            // The progress layer turns player_live_label_background for live streams and
            // neutral_10 otherwise, replacing any progress tint applied from attributes just
            // before.
            when (data.isLive) {
                false -> setProgressTint(this, ContextCompat.getColor(context, R.color.neutral_10))
                true -> setProgressTint(
                    this,
                    ContextCompat.getColor(context, R.color.player_live_label_background)
                )
            }
        }
    }

    override fun bindModel(model: ProgressBarState) {
        applyStyleAttributes()
        // INVISIBLE rather than GONE keeps the bar's space in the layout, e.g. progress 0 hides it
        // and progress 1 shows it.
        visibility = if (model.progress == 0) INVISIBLE else VISIBLE
        setAtomVideoProgressBar(model)
    }

    override val bindingView: View
        get() {
            // Each read inflates a new layout and replaces binding.
            binding = VideoProgressBinding.inflate(LayoutInflater.from(context), this, false)
            return binding.root
        }

    private fun applyStyleAttributes() {
        val atomVideoProgressBarTypedArray = context.obtainStyledAttributes(
            attrs,
            com.veltavo.tve.R.styleable.VideoProgressBar,
            defStyleAttr,
            0
        )
        // getColorOrThrow throws when the attribute is unset and runCatching drops that, so the
        // drawable keeps its own color.
        runCatching {
            setProgressTint(
                binding.progressBar,
                atomVideoProgressBarTypedArray.getColorOrThrow(1)
            )
        }
        runCatching {
            setBackgroundTint(
                binding.progressBar,
                atomVideoProgressBarTypedArray.getColorOrThrow(0)
            )
        }
        atomVideoProgressBarTypedArray.recycle()
        // Show an arbitrary progress value in the layout editor preview
        if (isInEditMode) {
            binding.progressBar.progress = Random(System.currentTimeMillis()).nextInt(0, 101)
        }
    }

    private fun setDrawableTint(drawable: Drawable, color: Int) {
        // API 29 and newer use BlendModeColorFilter; older versions take the PorterDuff overload,
        // both keeping the layer's shape and replacing its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Does nothing when the drawable is not a LayerDrawable or has no layer with the given id.
     */
    private fun setLayerTint(layerDrawable: LayerDrawable?, layerId: Int, color: Int) =
        layerDrawable?.findDrawableByLayerId(layerId)?.let {
            setDrawableTint(it, color)
        }

    private fun setBackgroundTint(progressBar: ProgressBar?, color: Int) {
        setLayerTint(progressBar?.progressDrawable as? LayerDrawable, android.R.id.background, color)
    }

    private fun setProgressTint(progressBar: ProgressBar?, color: Int) {
        setLayerTint(progressBar?.progressDrawable as? LayerDrawable, android.R.id.progress, color)
    }
}
