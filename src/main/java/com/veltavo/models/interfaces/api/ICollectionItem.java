/*
 * A collection entry that is content itself and wraps one content item; the getter returns the
 * interface, while the setter takes the concrete Content class.
 */
package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Content;

public interface ICollectionItem extends IContent {
    IContent getItem();

    void setItem(Content value);
}
