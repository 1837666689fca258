package com.veltavo.discoverygo.mycontent;

import com.b.a.a.c_2;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.interfaces.api.INameContainer;

/**
 * Same mapping as ContainerNameExtractor, through INameContainer, used when reading stored
 * favorites.
 */
final class InterfaceNameExtractor implements c_2 {
    private static final InterfaceNameExtractor instance = new InterfaceNameExtractor();

    private InterfaceNameExtractor() {
        // hidden constructor
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object content) {
        return ((INameContainer) (MediaContent) content).getName();
    }
}
