/*
 * Turns a T into JSON, and parses a T back from a string or a Reader.
 */
package com.veltavo.models.interfaces;

import java.io.Reader;

public interface ISerializable<T> {
    String toJson();

    T fromJson(String json);

    T fromJson(Reader reader);
}
