package com.veltavo.sonicclient.model

/** A resource that a relationship may point at among several types (a link's linked content). */
interface SPolymorph
