package com.veltavo.luna.data.models

/**
 * The actions on a component's items that a component may support, and what picking an item does:
 * open a show's page ([Show]), play a video ([Video]), or follow a call to action with an icon
 * ([IconAction]).
 */
enum class LunaActionType { DeselectAllItems, SetDefaultItemState, SelectItemState, DeselectItemState, Show, Video, IconAction }
