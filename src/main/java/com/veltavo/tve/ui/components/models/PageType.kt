package com.veltavo.tve.ui.components.models

/** The kind of page a screen shows. */
sealed class PageType {
    /** A show's page on the main screen. */
    object Show : PageType()

    /** A detail page (show, network) over the main screen. */
    object Detail : PageType()
}
