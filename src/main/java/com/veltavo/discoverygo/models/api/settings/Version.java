/*
 * Serializable holder; the minimum version comes back as a raw string, so any comparison with the
 * running version is left to the caller.
 */
package com.veltavo.discoverygo.models.api.settings;

import java.io.Serializable;

/**
 * The settings' version entry: the oldest app version still allowed.
 */
public class Version implements Serializable {
    private String minimumVersionRequired;

    public String getMinimumVersionRequired() {
        return minimumVersionRequired;
    }
}
