/*
 * Anything with a string id that can be read and set.
 */
package com.veltavo.models.interfaces.api;

public interface IIdContainer {
    String getId();

    void setId(String value);
}
