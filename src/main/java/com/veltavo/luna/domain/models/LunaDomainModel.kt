package com.veltavo.luna.domain.models

/** The Luna SDK's domain state that its screens share (one per app). */
class LunaDomainModel
