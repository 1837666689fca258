package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig

/** A grid of standard cards (schedule details). */
class StandardGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config)
