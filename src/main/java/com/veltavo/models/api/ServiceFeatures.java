/*
 * Feature flags for the service: remote storage for auth, Alexa, the deprecated match SDK, and the
 * settings for suspending server beaconing. defaultConfig builds the standard set of values. The
 * beaconing getter never returns null, because it falls back to that class's defaults.
 */
package com.veltavo.models.api;

public class ServiceFeatures {

    private SuspendServerBeaconing suspendServerBeaconing;
    private boolean enableAlexa;
    private boolean useMatchSDK;
    private boolean useRemoteStorageForAuth;

    /**
     * The getter drops the "use" prefix that its setter has.
     */
    public boolean isRemoteStorageForAuth() {
        return useRemoteStorageForAuth;
    }

    public void setUseRemoteStorageForAuth(boolean aValue) {
        useRemoteStorageForAuth = aValue;
    }

    /**
     * When the field is unset, this returns a new default config on every call without storing it.
     * Changes to that returned object are therefore lost.
     */
    public SuspendServerBeaconing getSuspendServerBeaconing() {
        return suspendServerBeaconing != null ? suspendServerBeaconing : SuspendServerBeaconing.defaultConfig();
    }

    public void setSuspendServerBeaconing(SuspendServerBeaconing suspendServerBeaconing) {
        this.suspendServerBeaconing = suspendServerBeaconing;
    }

    public boolean getEnableAlexa() {
        return enableAlexa;
    }

    public void setEnableAlexa(boolean aValue) {
        enableAlexa = aValue;
    }

    @Deprecated
    public boolean getUseMatchSDK() {
        return useMatchSDK;
    }

    @Deprecated
    public void setUseMatchSDK(boolean aValue) {
        useMatchSDK = aValue;
    }

    @Override
    public String toString() {
        // Reads the field directly, not through the getter, so this prints "null" when
        // suspendServerBeaconing is null.
        return "useRemoteStorageForAuth = " + useRemoteStorageForAuth + ", suspendServerBeaconing = "
                + suspendServerBeaconing + ", enableAlexa = " + enableAlexa + ", useMatchSDK = " + useMatchSDK;
    }

    /**
     * Defaults turn remote storage for auth on and both Alexa and the match SDK off, with the
     * beaconing defaults filled in explicitly.
     */
    public static ServiceFeatures defaultConfig() {
        ServiceFeatures serviceFeatures = new ServiceFeatures();
        serviceFeatures.setUseRemoteStorageForAuth(true);
        serviceFeatures.setSuspendServerBeaconing(SuspendServerBeaconing.defaultConfig());
        serviceFeatures.setEnableAlexa(false);
        serviceFeatures.setUseMatchSDK(false);
        return serviceFeatures;
    }

}
