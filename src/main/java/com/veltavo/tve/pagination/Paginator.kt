package com.veltavo.tve.pagination

import com.veltavo.luna.templateengine.ComponentLifecycleHost

/**
 * Pages a grid's items for the grid made with [arguments]. The CMS hands a page's collections
 * whole, so a grid has one page of items.
 */
class Paginator(private val arguments: ComponentLifecycleHost.RendererArgs)
