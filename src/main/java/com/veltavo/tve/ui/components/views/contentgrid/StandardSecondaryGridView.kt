package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig

/** A grid of standard cards, the secondary size (My List episodes). */
class StandardSecondaryGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config)
