/*
 * A HashMap of extra container registrations plus public settings fields; withEntry adds one
 * key-value pair and returns the same Config for chaining.
 */
package com.veltavo;

import java.util.HashMap;

public class Config
        extends HashMap<Object, Object> {
    public boolean _isDebug;
    public String _apiConfigurationUrl;
    public String _clientId;
    public String _apiPlatform;

    public Config(String apiConfigurationUrl) {
        this._apiConfigurationUrl = apiConfigurationUrl;
    }

    public final Config withEntry(Object key, Object value) {
        this.put(key, value);
        return this;
    }
}
