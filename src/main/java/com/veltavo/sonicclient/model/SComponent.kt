/*
 * A plain attribute object with no resource type or @Id; both strings are null when the JSON
 * leaves them out.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** The component a collection is shown with: its template names the widget that renders it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SComponent {
    var id: String? = null
    var templateId: String? = null
}
