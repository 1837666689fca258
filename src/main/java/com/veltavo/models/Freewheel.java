/*
 * Read-only model of ad settings: a network id, a profile and several other ids, plus a flag for
 * whether they override local configuration.
 */
package com.veltavo.models;

public class Freewheel {
    private Integer adNetworkId;
    private String adProfile;
    private String adCsid;
    private String adCustomerId;
    private String nielsenAppId;
    private Boolean override;

    public String getNielsenAppId() {
        return nielsenAppId;
    }

    public Integer getAdNetworkId() {
        return adNetworkId;
    }

    public String getAdProfile() {
        return adProfile;
    }

    public String getAdCsid() {
        return adCsid;
    }

    public String getAdCustomerId() {
        return adCustomerId;
    }

    // Whether the values in this model override the local configuration
    public Boolean overrideLocalConfig() {
        // The Boolean is null if the value was never set, so unboxing it to boolean would throw a
        // NullPointerException.
        return override;
    }
}
