/*
 * Callback contract for the advertising-ID lookup: the implementer supplies the Context to query
 * and receives the resulting info.
 */
package com.veltavo.discoverygo.analytics;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

interface AdIdListener {
    void onAdvertisingIdLoaded(AdvertisingIdClient.Info advertisingIdInfo);
    Context getContext();
}
