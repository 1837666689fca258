package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig

/** A rail of circular (network) cards. */
class CircleGridView(context: Context, config: ContentGridConfig) : ContentGridView(context, config)
