/*
 * Maps a MediaContent item to the name it reports as a NameContainer; removeStoredFavorites sorts
 * the remaining favorites with this shared stateless instance.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.NameContainer;

final class NameContainerNameExtractor implements Function {
    private static final NameContainerNameExtractor instance = new NameContainerNameExtractor();

    private NameContainerNameExtractor() {
        // hidden constructor
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object content) {
        // The item must be a MediaContent that is also a NameContainer, or the cast throws
        // ClassCastException.
        return ((NameContainer) (MediaContent) content).getName();
    }
}
