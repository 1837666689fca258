/*
 * The item is typed only as IContentModel, so the type enum is what tells its concrete kind.
 */
package com.veltavo.discoverygo.models.api.interfaces;

import com.veltavo.models.enums.TypeEnum;

/**
 * An entry of a collection: its type tells what content it wraps.
 */
public interface ICollectionItem {
    TypeEnum getTypeEnum();

    IContentModel getItem();

    void setItem(IContentModel item);
}
