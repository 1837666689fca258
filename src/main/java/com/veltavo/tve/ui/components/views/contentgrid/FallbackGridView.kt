package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context

/** The grid for a content-grid template without its own: a rail of default cards. */
class FallbackGridView(context: Context) : ContentGridView(context)
