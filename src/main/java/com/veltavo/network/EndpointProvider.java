package com.veltavo.network;

import a.b.g_2;

/**
 * Supplies four endpoints by position.
 */
public interface EndpointProvider {
    g_2 getFirstEndpoint();

    g_2 getSecondEndpoint();

    g_2 getThirdEndpoint();

    g_2 getFourthEndpoint();
}
