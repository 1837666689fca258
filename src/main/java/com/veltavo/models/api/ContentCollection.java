/*
 * A content entry that also holds a page of collection items and pagination with first, previous,
 * next and last references. Its nested CollectionSerializer parses a JSON array of such
 * collections through the shared Gson instance, using a TypeToken so the element type survives
 * erasure.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.api.IPageable;
import com.veltavo.network.GsonUtility;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentCollection extends Content implements IPageable {
    /**
     * Has no default value, so it stays null until assigned, unlike links in Content, which start
     * as an empty list.
     */
    private List<CollectionItem> items;
    private EmbedPagination embedPagination;

    public List<CollectionItem> getItems() {
        return items;
    }

    public void setItems(List<CollectionItem> value) {
        this.items = value;
    }

    @Override
    public EmbedPagination getEmbedPagination() {
        return this.embedPagination;
    }
    public void setEmbedPagination(EmbedPagination value) { this.embedPagination = value; }

    public static class CollectionSerializer extends ArrayList<ContentCollection> implements ICollectionSerializable<ContentCollection> {
        @Override
        public Collection<ContentCollection> fromJsonAsList(final String value) {
            // Returns a new list built by Gson and does not add anything to this serializer's own
            // contents.
            Type fooType = new TypeToken<ArrayList<ContentCollection>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(value, fooType);
        }

        @Override
        public Collection<ContentCollection> fromJsonAsList(final Reader value) {
            Type fooType = new TypeToken<ArrayList<ContentCollection>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(value, fooType);
        }
    }
}
