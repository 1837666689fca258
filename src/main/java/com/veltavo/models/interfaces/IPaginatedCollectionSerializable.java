/*
 * Parses JSON from a string or a Reader into a PaginatedResult that wraps an ArrayList of T, for
 * paged responses.
 */
package com.veltavo.models.interfaces;

import com.veltavo.models.api.PaginatedResult;
import java.io.Reader;
import java.util.ArrayList;

public interface IPaginatedCollectionSerializable<T> {
    PaginatedResult<ArrayList<T>> fromJsonAsList(String json);

    PaginatedResult<ArrayList<T>> fromJsonAsList(Reader reader);
}
