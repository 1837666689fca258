/*
 * Fires a beacon by requesting the beacon's URL through the container's HttpExecutor. It reports
 * whether the returned status counts as a success code.
 */
package com.veltavo.api;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.BeaconService;
import com.veltavo.api.interfaces.HttpExecutor;
import com.veltavo.network.HttpStatus;
import com.veltavo.http.request.BaseRequestBuilder;
import com.veltavo.models.interfaces.api.streams.IBeacon;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;
import com.veltavo.models.interfaces.http.IRequestBuilder;

public class BeaconSender extends BaseService implements BeaconService {
    private HttpExecutor _http = ServiceContainer.getComponent(HttpExecutor.class);

    @Override
    public final boolean sendBeacon(IBeacon beacon) {
        String beaconUrl = beacon.getBeaconUrl();
        IRequestBuilder builder = new BaseRequestBuilder(beaconUrl);
        // Passing false asks the executor for its non-synchronous path.
        IHttpResponse response = this._http.executeRequest((IHttpRequest) builder.build(), false);
        // A missing response counts as a failed beacon, with no status to check.
        if (response == null) {
            return false;
        }
        int code;
        if (response == null) {
            code = 418;
        } else {
            if (response != null && !response.isSuccess()) {
                ServiceContainer.getDefaultComponent();
                String.format("HttpUtility.handleErrorCode response: %s (%s) %s %s", response.url(), response.getCode(), System.getProperty("line.separator"), response.getDataAsString());
            }
            // The status code, and any error body, are read before close releases the response.
            code = response.getCode();
            response.close();
        }
        // For example, a 204 returns true and a 500 returns false, as judged by HttpStatus.
        return HttpStatus.isSuccessCode(code);
    }
}
