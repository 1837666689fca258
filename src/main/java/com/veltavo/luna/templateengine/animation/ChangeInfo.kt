package com.veltavo.luna.templateengine.animation

import androidx.recyclerview.widget.RecyclerView

/** A row that changes: the holder leaving ([oldHolder]), the one taking its place, and where it moves. */
class ChangeInfo(
    val oldHolder: RecyclerView.ViewHolder,
    val newHolder: RecyclerView.ViewHolder?,
    val fromX: Int,
    val fromY: Int,
    val toX: Int,
    val toY: Int
)
