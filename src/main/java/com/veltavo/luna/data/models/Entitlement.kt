package com.veltavo.luna.data.models

/** Whether the user's package lets them watch a piece of content. */
enum class Entitlement { Entitled, Restricted }
