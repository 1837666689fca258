/*
 * Pairs a nullable label and on state with an optional config.
 */
package com.veltavo.sonicclient.model

data class SLabsDecisionFlag(val config:SLabsDecisionConfig?, val label:String?, val on: Boolean?)
