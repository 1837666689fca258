package com.veltavo.player.cast.data

/** What the Cast receiver is told about the session it plays for (host, token, realm...). */
interface CastConnectionMetadata
