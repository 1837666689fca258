/*
 * Lists the grid templates and their ids; fromTemplateId is how the component factory tells
 * whether a template is a grid.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

/** The content-grid templates, by the template id a page's component names. */
enum class ContentGridType(private val templateId: String) {
    STANDARD("standard"),
    STANDARD_PRIMARY("standard-primary"),
    STANDARD_SECONDARY("standard-secondary"),
    POSTER_PRIMARY("poster-primary"),
    POSTER_SECONDARY("poster-secondary"),
    POSTER_SECONDARY_FAVORITE("poster-secondary-favorite"),
    CIRCLE("circle"),
    DETAIL("detail"),
    DETAIL_FAVORITE("detail-favorite"),
    DETAIL_SCHEDULE("detail-schedule");

    fun templateId(): String = templateId

    companion object {
        /**
         * Exact, case-sensitive scan of all values; an unknown id gives null, so "Standard"
         * matches nothing.
         */
        fun fromTemplateId(templateId: String): ContentGridType? = values().firstOrNull { it.templateId == templateId }
    }
}
