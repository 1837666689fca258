/*
 * Holds an experiment id and a treatment id, both optional, and ignores unknown JSON fields.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SExperiment(
    val experimentId: String? = null,
    val treatmentId: String? = null,
)
