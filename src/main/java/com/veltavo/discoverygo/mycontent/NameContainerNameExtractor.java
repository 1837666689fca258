package com.veltavo.discoverygo.mycontent;

import com.b.a.a.c_2;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.NameContainer;

/**
 * Maps a MediaContent to its name through the NameContainer class; the cast fails on other input.
 */
final class NameContainerNameExtractor implements c_2 {
    private static final NameContainerNameExtractor instance = new NameContainerNameExtractor();

    private NameContainerNameExtractor() {
        // hidden constructor
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object content) {
        return ((NameContainer) (MediaContent) content).getName();
    }
}
