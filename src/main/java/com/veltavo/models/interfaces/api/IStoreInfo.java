package com.veltavo.models.interfaces.api;

public interface IStoreInfo {
    IIdContainer getGooglePlay();

    IIdContainer getiTunes();

    IIdContainer getAmazon();
}
