/*
 * Maps a content item to its name so a stream can sort by it; MediaContentCache sorts its merged
 * favorites with this shared stateless instance.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.interfaces.api.INameContainer;

final class ContainerNameExtractor implements Function {
    private static final ContainerNameExtractor instance = new ContainerNameExtractor();

    private ContainerNameExtractor() {
        // hidden constructor
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object content) {
        // The item must be a MediaContent that also implements INameContainer, or the cast throws
        // ClassCastException.
        return ((INameContainer) (MediaContent) content).getName();
    }
}
