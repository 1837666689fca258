/*
 * Parses JSON, given as a string or read from a Reader, into a collection of T.
 */
package com.veltavo.models.interfaces;

import java.io.Reader;
import java.util.Collection;

public interface ICollectionSerializable<T> {
    Collection<T> fromJsonAsList(String json);

    Collection<T> fromJsonAsList(Reader reader);
}
