package com.veltavo.sonicclient.rx

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** The error a playback-info answer carries instead of streams (its "exception" field). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PlaybackException
