package com.veltavo.luna.data.models

/** The actions on a component's items that a component may support. */
enum class LunaActionType { DeselectAllItems, SetDefaultItemState, SelectItemState, DeselectItemState }
