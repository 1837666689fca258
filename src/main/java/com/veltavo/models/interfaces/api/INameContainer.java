package com.veltavo.models.interfaces.api;

public interface INameContainer extends IIdContainer {
    String getName();

    void setName(String value);
}
