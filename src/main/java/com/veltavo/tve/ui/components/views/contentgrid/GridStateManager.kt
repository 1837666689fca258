/*
 * A mutable first-visible position, starting at 0, that PosterPrimaryGridView writes on detach and
 * reads on attach.
 */
package com.veltavo.tve.ui.components.views.contentgrid

/** Keeps where a grid was scrolled to while its view is off screen, for the renderer that owns it. */
class GridStateManager {
    var scrollPosition = 0
}
