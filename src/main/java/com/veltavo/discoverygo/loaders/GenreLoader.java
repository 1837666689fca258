package com.veltavo.discoverygo.loaders;

import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.util.TagUtils;

/**
 * GenreLoader loads Genre Api requests returning a Genre model.
 */
public final class GenreLoader extends BaseLoader {
    /**
     * Tag computed from the runtime class, used to label this loader's output.
     */
    private String TAG = TagUtils.getTag(getClass());

}
