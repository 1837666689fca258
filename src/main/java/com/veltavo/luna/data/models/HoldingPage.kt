/*
 * Wraps a page's template id, which is read only through templateId().
 */
package com.veltavo.luna.data.models

/** The page a component is on; its template id is the page's alias. */
class HoldingPage(private val templateId: String) {
    fun templateId(): String = templateId
}
