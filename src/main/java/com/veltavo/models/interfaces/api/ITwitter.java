package com.veltavo.models.interfaces.api;

public interface ITwitter {
    String getHashtag();

    String getUsername();
}
