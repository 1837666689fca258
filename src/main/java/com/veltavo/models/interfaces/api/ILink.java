package com.veltavo.models.interfaces.api;

public interface ILink {
    String getRel();

    String getHref();

    String getMethod();

    String getType();
}
