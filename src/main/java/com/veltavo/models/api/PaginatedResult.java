/*
 * A generic holder that pairs a result of any type with its embedded pagination data. Both can be
 * set through the constructor or the setters.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IEmbedPagination;
import com.veltavo.models.interfaces.api.IPaginatedResult;

public class PaginatedResult<T> implements IPaginatedResult<T> {

    private T _result;
    private EmbedPagination _embedPagination;

    /**
     * Leaves both the result and the pagination null until the setters are called.
     */
    public PaginatedResult() {

    }
    public PaginatedResult(T result, EmbedPagination embedPagination) {
        this._result = result;
        this._embedPagination = embedPagination;
    }

    @Override
    public T getResult() {
        return _result;
    }

    public void setResult(T result) {
        this._result = result;
    }

    /**
     * Declared as IEmbedPagination but backed by the concrete EmbedPagination that
     * setEmbedPagination accepts.
     */
    @Override
    public IEmbedPagination getEmbedPagination() {
        return _embedPagination;
    }

    public void setEmbedPagination(EmbedPagination embedPagination) {
        this._embedPagination = embedPagination;
    }
}
