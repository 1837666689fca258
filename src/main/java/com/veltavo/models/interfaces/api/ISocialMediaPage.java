package com.veltavo.models.interfaces.api;

public interface ISocialMediaPage {
    String getPage();
}
