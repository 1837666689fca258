package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.LiveChannel

/** A playlist component's videos, in playing order, and the component's name. */
data class PlaylistModel(val items: List<LiveChannel>, val name: String? = null)
