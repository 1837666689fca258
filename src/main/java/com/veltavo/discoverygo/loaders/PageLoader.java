/*
 * Page-level loader that adds only a log tag; tasks reach its request queue and worker through
 * inherited members.
 */
package com.veltavo.discoverygo.loaders;

import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.util.TagUtils;

/**
 * PageLoader loads Page Api requests.
 */
public final class PageLoader extends BaseLoader {
    private String TAG = TagUtils.getTag(getClass());
}
