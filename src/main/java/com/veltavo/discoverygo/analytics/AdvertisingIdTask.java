/*
 * Fetches the advertising-ID info off the main thread and hands it back to a listener.
 * doInBackground queries Google Play services through the delegate's Context, and onPostExecute
 * passes the result, which may be null, to that same delegate. The delegate field is the only link
 * between the two steps, so it has to be set before the task is executed.
 */
package com.veltavo.discoverygo.analytics;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

final class AdvertisingIdTask extends AsyncTask {

    AdIdListener delegate = null;

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchAdvertisingInfo();
    }

    @Override
    protected final void onPostExecute(Object info) {
        AdvertisingIdClient.Info advertisingIdInfo = (AdvertisingIdClient.Info) info;
        // Reached even when the lookup produced nothing; casting null succeeds, so the listener
        // receives a null info.
        delegate.onAdvertisingIdLoaded(advertisingIdInfo);
    }

    private AdvertisingIdClient.Info fetchAdvertisingInfo() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            if ((delegate != null) && (delegate.getContext() != null) && (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(delegate.getContext()) == ConnectionResult.SUCCESS)) {
                // The ad info is only queried when Google Play services are available.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(delegate.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when there is no delegate or Context, Play services are not available, or the
        // lookup threw.
        return adInfo;
    }
}
