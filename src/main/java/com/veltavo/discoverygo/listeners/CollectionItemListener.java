/*
 * Receives the collection item that was clicked, through one callback method.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.CollectionItem;

public interface CollectionItemListener {
    void onCollectionItemClicked(CollectionItem collectionItem);
}
