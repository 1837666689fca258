/*
 * Holds the networks loaded from the link published by FrontDoorLoader and remembers which one is
 * current by its id. loadNetworks queues a task on the inherited worker; the task sends the
 * request and waits on the worker's latch until a listener stores the list or an error. Lookups go
 * through getNetworks, which never returns null, so before a load completes they simply find
 * nothing.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.TagUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkRepository extends BaseLoader {
    private static NetworkRepository sInstance;

    /**
     * Null until first read through getNetworks or a successful load. After a load it is the
     * fixed-size list from Arrays.asList, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public List<Network> mNetworks;
    /**
     * Compared by equals against Network ids; null or empty means there is no current network.
     */
    public String mCurrentNetworkId;
    private String TAG = TagUtils.getTag(this.getClass());

    public NetworkRepository() {
        super(1);
    }

    public static NetworkRepository getInstance() {
        if (sInstance == null) {
            synchronized (NetworkRepository.class) {
                if (sInstance == null) {
                    sInstance = new NetworkRepository();
                }
            }
        }
        return sInstance;
    }

    public final List<Network> getNetworks() {
        if (this.mNetworks == null) {
            this.mNetworks = new ArrayList<>();
        }
        return this.mNetworks;
    }

    /**
     * Appends each code in list order, plus a "|" after each code whenever the list holds more
     * than one network. With no load yet the result is "", and a single network with code x gives
     * "x".
     */
    public final String getNetworkCodes() {
        StringBuilder codes = new StringBuilder();
        if (this.mNetworks != null) {
            for (Network network : this.mNetworks) {
                codes.append(network.getCode());
                if (this.mNetworks.size() > 1) {
                    codes.append("|");
                }
            }
        }
        return codes.toString();
    }

    /**
     * Returns the first network whose id equals the argument, so duplicate ids resolve to the
     * earlier entry; a null or empty id returns null without scanning.
     */
    public final Network findNetworkById(final String id) {
        if (id != null && !id.isEmpty()) {
            for (Network network : this.getNetworks()) {
                if (id.equals(network.getId())) {
                    return network;
                }
            }
        }
        return null;
    }

    public final Network getFirstNetwork() {
        return this.getNetworks().size() > 0 ? this.getNetworks().get(0) : null;
    }

    public final Network getCurrentNetwork() {
        return this.findNetworkById(this.mCurrentNetworkId);
    }

    public final void setCurrentNetwork(final Network network) {
        // Clearing with null stores "", which findNetworkById treats as no match, so
        // getCurrentNetwork then returns null.
        this.mCurrentNetworkId = network != null ? network.getId() : "";
    }

    public final void loadNetworks(final Context context, final TaskCallback<List<Network>> callback) {
        final String href = FrontDoorLoader.getInstance().getLink(RelEnum.NETWORKS);

        // With no link, the callback's onError runs at once on the calling thread and no task is
        // queued.
        if (href == null) {
            callback.onError(new Exception("Networks Href is null from Front Door"));
        } else {
            this.mAsyncWorker.execute(new AsyncWorkerTask(this.mAsyncWorker, callback) {
                @Override
                protected final TaskResult<List<Network>> doInBackground(Object... objects) {
                    NetworkRepository.this.addRequest(ApiRequests.getNetworks(context, href,
                            new Response.Listener<Network[]>() {
                                @Override
                                public final void onResponse(Network[] networksTmp) {
                                    try {
                                        // An empty array counts as a failure, so a stored result
                                        // always holds at least one network.
                                        if (networksTmp == null || networksTmp.length == 0) {
                                            throw new Exception("Networks response is null or empty");
                                        }

                                        NetworkRepository.this.mNetworks = Arrays.asList(networksTmp);
                                        // The result is set before the countdown below, so the
                                        // task thread sees it when await returns.
                                        NetworkRepository.this.mAsyncWorker.setResult(NetworkRepository.this.getNetworks());
                                    } catch (Exception ex) {
                                        NetworkRepository.this.mAsyncWorker.setError(ex);
                                    }

                                    NetworkRepository.this.mAsyncWorker.mCountDownLatch.countDown();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public final void onErrorResponse(VolleyError requestError) {
                                    requestError.getMessage();
                                    NetworkRepository.this.mAsyncWorker.setError(requestError);
                                    NetworkRepository.this.mAsyncWorker.mCountDownLatch.countDown();
                                }
                            }));

                    try {
                        NetworkRepository.this.mAsyncWorker.mCountDownLatch.await();
                    } catch (InterruptedException ex) {
                        ex.getMessage();
                    }

                    return super.doInBackground(objects);
                }
            });
        }
    }
}
