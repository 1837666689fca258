package com.veltavo.luna.data.models

/** What an item on My List is: a show, an episode, or neither. */
enum class ContentKind { Default, Episode, Show }
