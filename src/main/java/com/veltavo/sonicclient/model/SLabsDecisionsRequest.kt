/*
 * Carries a project id, a seed and a string context map.
 */
package com.veltavo.sonicclient.model

data class SLabsDecisionsRequest(val projectId: String, val seed: String, val context:Map<String,String>)
