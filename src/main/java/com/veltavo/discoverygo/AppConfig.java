package com.veltavo.discoverygo;

import com.veltavo.scigo.Backend;

/**
 * Build-time settings of the GO side. The front door is the one address the app starts from; every
 * other address comes from its links. The backend setting (Backend) can point it at another host.
 */
public final class AppConfig {
    public static final String API_FRONT_DOOR_URL = Backend.url("https://api.videoservice.example/frontdoor");

    private AppConfig() {
    }
}
