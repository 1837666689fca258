/*
 * Serializable holder with a single getter; there is no setter, so callers cannot change the URL.
 */
package com.veltavo.discoverygo.models.api.settings;

import java.io.Serializable;

/**
 * The settings' store entry: where to download the current app.
 */
public class Store implements Serializable {
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
