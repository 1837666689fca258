/*
 * Reports that a CollectionItem was removed, through a single callback taking that item.
 */
package com.veltavo.discoverygo.interfaces.callbacks.content;

import com.veltavo.discoverygo.models.api.CollectionItem;

/**
 * EventListener for all CollectionItem-related events
 */
public interface CollectionItemRemoveListener {
    void onCollectionItemRemoved(CollectionItem collectionItem);
}
