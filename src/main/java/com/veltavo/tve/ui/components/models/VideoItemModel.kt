package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.Video

/** An item of a playlist: its video. */
class VideoItemModel(val video: Video?)
