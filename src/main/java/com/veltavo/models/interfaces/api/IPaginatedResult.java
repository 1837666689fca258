package com.veltavo.models.interfaces.api;

public interface IPaginatedResult<T> {
    T getResult();

    IEmbedPagination getEmbedPagination();
}
