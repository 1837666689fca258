package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig

/** A grid of secondary posters (shows pages). */
class PosterSecondaryGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config)
