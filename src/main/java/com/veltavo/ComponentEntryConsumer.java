package com.veltavo;

import java.util.Map;

import org.picocontainer.Characteristics;

/**
 * Single stateless instance; each Map.Entry of the config becomes a cached key-to-value
 * registration in ContainerHolder2's container.
 */
final class ComponentEntryConsumer implements com.b.a.a.b_2  {
    @Override
    public void accept(final Object entryObject) {
        Map.Entry entry = (Map.Entry)entryObject;
        ContainerHolder2._container.as(Characteristics.CACHE).addComponent(entry.getKey(), entry.getValue());
    }

    public static com.b.a.a.b_2 getInstance() {
        return instance;
    }

    private ComponentEntryConsumer() {
    }

    private static final ComponentEntryConsumer instance = new ComponentEntryConsumer();
}
