package com.veltavo.discoverygo.mycontent;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.MarkersApi;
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
public final class MarkerManagerImpl implements MarkersApi {

    /**
     * The marker subject
     */
    private PublishSubject<List<Marker>> mMarkerSubject;

    /**
     * Provides the scheduler the sampled markers are sent on
     */
    private EndpointProvider mScheduler;

    /**
     * The marker API that the calls are forwarded to
     */
    private MarkersApi mApi;


    /**
     * The components argument is not used; both collaborators come from the static
     * ServiceContainer lookup.
     */
    MarkerManagerImpl(ServiceContainer components) {
        mApi = ServiceContainer.getComponent(MarkersApi.class);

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
    public Observable<List<Marker>> getMarkersAsync(String slug) {
        return mApi.getMarkersAsync(slug);
    }

    @Override
    public Observable<PaginatedResult<List<Marker>>> getMarkersPaginated(String slug) {
        return mApi.getMarkersPaginated(slug);
    }

    @Override
    public Observable<Boolean> addMarkers(List<Marker> markers) {
        // The subject and its sampled subscription are built once, on the first save; later calls
        // only push into it.
        if (mMarkerSubject == null) {

            final int frequency = com.veltavo.discoverygo.loaders.SettingsManager.getInstance().mSettings.getEntries().getEvents().getPlaybackProgressFrequencyInMs();

            mMarkerSubject = PublishSubject.create();

            // Sample the subject at the playback progress frequency and send the sampled markers to the API
            TimeUnit unit = TimeUnit.MILLISECONDS;
            Scheduler sampleScheduler = Schedulers.computation();
            // Sampling emits only the latest marker list per period, so lists pushed in between
            // are dropped rather than saved.
            mMarkerSubject.sample(frequency, unit, sampleScheduler)
                    .subscribeOn(mScheduler.getFourthEndpoint())
                    .observeOn(mScheduler.getFourthEndpoint())
                    .subscribe(batch -> {
                        // Each sampled batch is saved with a single retry, and the result is not
                        // observed.
                        mApi.addMarkers(batch).retry(1L).subscribe();
                    });
        }
        // Push the markers into the sampled subject
        mMarkerSubject.onNext(markers);
        // Reports success right away; it does not wait for the sampled save to reach the API.
        return Observable.just(true);
    }

}
