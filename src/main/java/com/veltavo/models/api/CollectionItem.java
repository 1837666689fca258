/*
 * A content entry that wraps another content item, so a collection entry has its own name, slug,
 * type and links plus the item it points to. The nested CollectionSerializer turns a JSON array,
 * given as a string or a reader, into a list of these entries through the shared Gson instance.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.api.ICollectionItem;
import com.veltavo.models.interfaces.api.IContent;
import com.veltavo.network.GsonUtility;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class CollectionItem extends Content implements ICollectionItem {
    private Content item;

    @Override
    public IContent getItem() {
        return this.item;
    }

    @Override
    public void setItem(Content value) {
        this.item = value;
    }

    public static class CollectionSerializer extends ArrayList<CollectionItem> implements ICollectionSerializable<CollectionItem> {
        @Override
        public Collection<CollectionItem> fromJsonAsList(final String value) {
            // The anonymous TypeToken subclass keeps the generic element type, which a plain class
            // literal would lose to erasure, so Gson builds CollectionItem objects and not generic
            // maps.
            Type fooType = new TypeToken<ArrayList<CollectionItem>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(value, fooType);
        }

        @Override
        public Collection<CollectionItem> fromJsonAsList(final Reader value) {
            Type fooType = new TypeToken<ArrayList<CollectionItem>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(value, fooType);
        }
    }
}
