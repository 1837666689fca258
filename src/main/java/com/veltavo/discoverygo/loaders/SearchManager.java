/*
 * Empty BaseLoader subclass whose inherited worker and request queue SearchResultsTask uses.
 */
package com.veltavo.discoverygo.loaders;

import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.util.TagUtils;

public final class SearchManager extends BaseLoader {

    private String TAG = TagUtils.getTag(this.getClass());

}
