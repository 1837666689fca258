package com.veltavo.discoverygo.mycontent;

import a.b.d_2;
import a.b.g_2;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.Clock;
import com.veltavo.network.EndpointProvider;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.PaginatedResult;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Forwards marker reads to the API, but batches writes by sampling them at the playback progress
 * frequency.
 */
public final class MarkerManagerImpl implements Clock {

    /**
     * The marker subject
     */
    private a.b.i.a_2<List<Marker>> mMarkerSubject;

    /**
     * Provides the scheduler the sampled markers are sent on
     */
    private EndpointProvider mScheduler;

    /**
     * The marker API that the calls are forwarded to
     */
    private Clock mApi;


    /**
     * The components argument is not used; both collaborators come from the static
     * ServiceContainer lookup.
     */
    MarkerManagerImpl(ServiceContainer components) {
        mApi = ServiceContainer.getComponent(Clock.class);

        mScheduler = ServiceContainer.getComponent(EndpointProvider.class);
    }

    /**
     * The cache of user markers
     */
    private HashMap<String, Marker> markerCache = new HashMap<>();


    @Override
    public List<Marker> getMarkers(String id) {
        return mApi.getMarkers(id);
    }

    @Override
    public d_2<List<Marker>> fetchMarkers(String slug) {
        return mApi.fetchMarkers(slug);
    }

    @Override
    public d_2<PaginatedResult<List<Marker>>> fetchPaginatedMarkers(String slug) {
        return mApi.fetchPaginatedMarkers(slug);
    }

    @Override
    public d_2<Boolean> saveMarkers(List<Marker> markers) {
        // The subject and its sampled subscription are built once, on the first save; later calls
        // only push into it.
        if (mMarkerSubject == null) {

            final int frequency = com.veltavo.discoverygo.loaders.SettingsManager.getInstance().mSettings.getEntries().getEvents().getPlaybackProgressFrequencyInMs();

            mMarkerSubject = a.b.i.a_2.d();

            // Sample the subject at the playback progress frequency and send the sampled markers to the API
            TimeUnit unit = TimeUnit.MILLISECONDS;
            g_2 sampleScheduler = a.b.h.a_2.a();
            a.b.e.b.b_2.a(unit, "unit is null");
            a.b.e.b.b_2.a(sampleScheduler, "scheduler is null");
            // Sampling emits only the latest marker list per period, so lists pushed in between
            // are dropped rather than saved.
            a.b.g.a_2.a(new a.b.e.e.a.n<List<Marker>>(mMarkerSubject, frequency, unit, sampleScheduler, false))
                    .b(mScheduler.getFourthEndpoint())
                    .a(mScheduler.getFourthEndpoint())
                    .a(batch -> {
                        // Each sampled batch is saved with a single retry, and the result is not
                        // observed.
                        mApi.saveMarkers(batch).a(1L).c();
                    });
        }
        // Push the markers into the sampled subject
        mMarkerSubject.a_(markers);
        // Reports success right away; it does not wait for the sampled save to reach the API.
        return d_2.a(true);
    }

}
