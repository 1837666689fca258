/*
 * Handed a single collection item through its one callback method.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.CollectionItem;

public interface CollectionListener {
    void onCollection(CollectionItem collectionItem);
}
