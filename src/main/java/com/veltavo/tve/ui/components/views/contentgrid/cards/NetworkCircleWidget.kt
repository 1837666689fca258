/*
 * Renders a network tile as a circular logo, and shows the network name only when no logo URL is
 * present. Because binding is lateinit, getBindingView must run before any bind method. bindModel
 * accepts any CardModel, but only a LinkModel supplies data. For any other model the image gets
 * the placeholder, the title is shown empty, and accessibility gets an empty id and description.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veltavo.luna.utils.ImageConfig
import com.veltavo.luna.utils.ImageLoader
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.NetworkCircleBinding
import com.veltavo.tve.extensions.CardBinder
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.models.LinkModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.linkMetadataOrNull

class NetworkCircleWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardWidget(context, attrs, defStyleAttr) {

    lateinit var binding: NetworkCircleBinding

    override fun getBindingView(): View {
        binding = NetworkCircleBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bindModel(model: CardModel) {
        val listLinkModel = model as? LinkModel
        bindImageAndTitle(listLinkModel)
        bindLinkModel(listLinkModel)
        // Only a LinkModel is reported to the impression tracker, and only after its views are
        // bound.
        listLinkModel?.let { impressionTracker.track(listLinkModel, true) }
    }

    fun bindLinkModel(listLinkModel: LinkModel?) {
        listLinkModel?.let {
            CardBinder.bind(
                binding.root,
                listLinkModel
            )
        }
        // Runs even without a LinkModel, passing an empty id and description to both views.
        AccessibilityUtils.applyAccessibility(
            listOf(binding.imageHolder, binding.titleHolder),
            listLinkModel?.id ?: "",
            listLinkModel?.description ?: ""
        )
    }

    fun bindImageAndTitle(model: LinkModel?) {
        val metaData = model?.metadata.linkMetadataOrNull()

        // Only a null URL reaches the fallback branch. An empty string goes to the first load
        // call, while the visibility check below treats it as missing and shows the title.
        metaData?.imageUrl?.let { imageUrl ->
            ImageLoader.load(
                binding.imageHolder,
                imageUrl = imageUrl,
                placeholderResId = R.drawable.network_selector_place_holder,
                config = ImageConfig.defaultConfig()
            )
        } ?: ImageLoader.load(
            binding.imageHolder,
            fallbackResId = R.drawable.network_selector_place_holder,
            config = ImageConfig.defaultConfig()
        )
        // The network name is only shown when no logo image is available.
        binding.titleHolder.visibility = if (model?.metadata.linkMetadataOrNull()?.imageUrl.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Set on every bind regardless of visibility, so a null model or network name clears the
        // text.
        binding.titleHolder.text = model?.networkName
    }
}
