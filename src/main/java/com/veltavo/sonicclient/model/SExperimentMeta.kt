/*
 * Meta wrapper that holds one optional experiment and ignores unknown JSON fields.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SExperimentMeta(
    val experiment: SExperiment? = null,
)
