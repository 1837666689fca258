/*
 * Maps a MediaContent item to the name it reports through INameContainer, so CachedContentCallable
 * can sort stored favorites by name using one shared stateless instance.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.interfaces.api.INameContainer;

final class InterfaceNameExtractor implements Function {
    private static final InterfaceNameExtractor instance = new InterfaceNameExtractor();

    private InterfaceNameExtractor() {
        // hidden constructor
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object content) {
        // Any item that isn't a MediaContent implementing INameContainer throws
        // ClassCastException; the returned name is the sort key.
        return ((INameContainer) (MediaContent) content).getName();
    }
}
