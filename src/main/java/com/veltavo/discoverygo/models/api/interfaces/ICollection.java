/*
 * Generic over the item type, with setters for both the items and the pagination, so an
 * implementer can be filled or replaced after construction.
 */
package com.veltavo.discoverygo.models.api.interfaces;

import com.veltavo.discoverygo.models.api.EmbedPagination;

import java.util.List;

/**
 * A collection from the API: its items and the pagination of its embedded items.
 */
public interface ICollection<T> {
    List<T> getItems();

    void setItems(List<T> items);

    EmbedPagination getEmbedPagination();

    void setEmbedPagination(EmbedPagination embedPagination);
}
