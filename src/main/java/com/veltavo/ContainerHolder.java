/*
 * Shares one PicoContainer with the package through a static field that each new holder
 * overwrites, so readers see the latest holder's container.
 */
package com.veltavo;

import org.picocontainer.MutablePicoContainer;

public final class ContainerHolder  {
    /**
     * Set by the constructor and read by ComponentEntryConsumer while the container is being
     * filled.
     */
    static MutablePicoContainer _container;

    /**
     * Each instance overwrites the shared container; the instance itself holds no state.
     */
    public ContainerHolder(MutablePicoContainer container) {
        _container = container;
    }
}
