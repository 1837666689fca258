package com.veltavo.models.interfaces.api;

public interface IPageable {
    IEmbedPagination getEmbedPagination();
}
