package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig

/** A grid of standard cards, the primary size. */
class StandardPrimaryGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config)
