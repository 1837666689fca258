package com.veltavo;

import java.util.Map;

import org.picocontainer.Characteristics;

/**
 * Single stateless instance; each Map.Entry of the config becomes a cached key-to-value
 * registration in ContainerHolder's container.
 */
final class ComponentEntryConsumer implements com.annimon.stream.function.Consumer  {
    @Override
    public void accept(final Object entryObject) {
        Map.Entry entry = (Map.Entry)entryObject;
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(entry.getKey(), entry.getValue());
    }

    public static com.annimon.stream.function.Consumer getInstance() {
        return instance;
    }

    private ComponentEntryConsumer() {
    }

    private static final ComponentEntryConsumer instance = new ComponentEntryConsumer();
}
