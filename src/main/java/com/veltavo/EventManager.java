/*
 * Batches analytics payloads into one shared DiscoveryEventsQueue and flushes it to the
 * HttpService on an RxJava interval timer. Each create*Payload factory hands the queue plus the
 * client and product attributes to a new payload, and most also make sure the timer runs. On each
 * tick a non-empty queue is blocked and its list sent with _eventHandler as callback. Success
 * clears the queue and may stop the timer; failure counts errors and restarts the timer at an
 * exponential backoff interval. The timer, error count and queue are shared state used by the tick
 * handler, the callback and the public methods.
 */
package com.veltavo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.veltavo.api.ResultCallback2;
import com.veltavo.api.interfaces.HttpService;
import com.veltavo.models.AdPayload;
import com.veltavo.models.AuthenticationPayload;
import com.veltavo.models.ClientAttributes;
import com.veltavo.models.DiscoveryEventsQueue;
import com.veltavo.models.PlaybackPayload;
import com.veltavo.models.ProductAttributes;
import com.veltavo.models.SessionPayload;
import com.veltavo.models.ShowPayload;
import com.veltavo.models.api.EventConfiguration;
import com.veltavo.models.beacons.AdBeaconPayload;
import com.veltavo.models.beacons.AdBreakBeaconPayload;
import com.veltavo.models.beacons.VideoViewBeaconPayload;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * All manager of sending events to server, consists of:
 *
 * - flush queue logic and timer logic
 */
@SuppressWarnings("SpellCheckingInspection")
public final class EventManager  {

    /**
     * Defaults: flush every 5 s, and backoff never waits longer than 120 s; the bundle and queue
     * limits are passed to DiscoveryEventsQueue's constructor.
     */
    public static final int DEFAULT_BUNDLE_LIMIT = 100;
    public static final int DEFAULT_QUEUE_LIMIT = 500;
    public static final int DEFAULT_TIMER_INTERVAL_IN_S = 5;
    public static final int MAX_TIMER_INTERVAL_IN_S = 120;

    /**
     * onError blocks the primary queue once more than 3 consecutive failures have been counted,
     * that is from the fourth on.
     */
    private static final int API_ERROR_THRESHOLD = 3;

    DiscoveryEventsQueue eventsQueue = new DiscoveryEventsQueue(DEFAULT_BUNDLE_LIMIT, DEFAULT_QUEUE_LIMIT);
    private EventConfiguration config;
    private Disposable timer;
    HttpService httpService;
    private ClientAttributes clientAttributes;
    private ProductAttributes productAttributes;
    private PlaybackPayload playback;
    private ShowPayload show;
    private SessionPayload session;
    private AdPayload ad;
    private AdBeaconPayload adBeacon;
    private AdBreakBeaconPayload adBreak;
    private VideoViewBeaconPayload videoView;

    /**
     * Consecutive send failures since the last success; onSuccess resets it to 0 and onError uses
     * it as the backoff exponent.
     */
    int _errorCount = 0;
    /**
     * Interval in seconds of the latest backoff timer, at most MAX_TIMER_INTERVAL_IN_S; it keeps
     * its last value after a success returns the timer to the default rate.
     */
    protected int _currentExponentialBackoffIntervalInS;
    /**
     * Callback for every send made by the timer; the timer stream's own errors are routed into it
     * as well.
     */
    protected ResultCallback2 _eventHandler = new ResultCallback2() {
        @Override
        public void onSuccess() {
            // A non-zero count means the timer runs at a backoff interval, so it is replaced by
            // the default 5-second timer before the count is reset.
            if (_errorCount > 0) {
                startDefaultTimer();
            }
            _errorCount = 0;
            System.out.println("DiscoveryEventManager onSuccess events sent!");
            // Clears the queue and lifts the block set by the tick that sent these events.
            clearSentEvents();
        }

        @Override
        public void onError(Exception exception) {
            _errorCount++;
            System.out.println("DiscoveryEventManager onError count: " + _errorCount);
            // Backoff is 5 to the power of the failure count: 1 failure gives 5 s, 2 give 25 s, 3
            // give 125 s, which setExponentialBackoffInterval caps to 120 s. Very large counts
            // saturate the int cast and are capped the same way.
            int backoff = (int) Math.pow(DEFAULT_TIMER_INTERVAL_IN_S, _errorCount);
            setExponentialBackoffInterval(backoff);
            // With the threshold of 3 this fires on the fourth and later consecutive failures; the
            // block stays until a success calls clearSentEvents.
            if (_errorCount > API_ERROR_THRESHOLD) {
                eventsQueue.blockPrimaryQueue(true);
            }
            // The exception reaches the HttpService only after the timer has been rescheduled.
            httpService.handleError(exception);
        }
    };

    public EventManager(final EventConfiguration config,
                        final ClientAttributes clientAttributes,
                        final ProductAttributes productAttributes,
                        final HttpService httpService) {
        this.clientAttributes = clientAttributes;
        this.productAttributes = productAttributes;
        this.httpService = httpService;
        this.config = config;
        // Starts the default flush timer at once, so a new manager polls even before any payload
        // is created.
        ensureTimerRunning();
    }

    /**
     * Like the other factories, binds the payload to the shared queue and attributes; the ad,
     * authentication, playback, session and show factories also restart the timer when it has been
     * stopped.
     */
    public AdPayload createAdPayload() {
        ensureTimerRunning();
        final AdPayload payload = new AdPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    /**
     * The beacon factories only build the payload and leave the timer as it is.
     */
    public AdBeaconPayload createAdBeaconPayload() {
        final AdBeaconPayload payload = new AdBeaconPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    public AdBreakBeaconPayload createAdBreakBeaconPayload() {
        final AdBreakBeaconPayload payload = new AdBreakBeaconPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    public VideoViewBeaconPayload createVideoViewBeaconPayload() {
        final VideoViewBeaconPayload payload = new VideoViewBeaconPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    public AuthenticationPayload createAuthenticationPayload() {
        ensureTimerRunning();
        final AuthenticationPayload payload = new AuthenticationPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    public PlaybackPayload createPlaybackPayload() {
        ensureTimerRunning();
        final PlaybackPayload payload = new PlaybackPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    public SessionPayload createSessionPayload() {
        ensureTimerRunning();
        final SessionPayload payload = new SessionPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    public ShowPayload createShowPayload() {
        ensureTimerRunning();
        final ShowPayload payload = new ShowPayload(this.eventsQueue);
        payload.setClientAttributes(this.clientAttributes);
        payload.setProductAttributes(this.productAttributes);
        return payload;
    }

    /**
     * Disposing ends the interval subscription, and nulling the field lets ensureTimerRunning
     * start a fresh one later; with no timer held it only clears the field.
     */
    public void stopTimer() {
        if(timer != null) {
            timer.dispose();
        }
        timer = null;
    }

    public DiscoveryEventsQueue getEventsQueue() {
        return eventsQueue;
    }
    
    /* ********************** TIMER LOGIC FOR SCHEDULE TO SEND ALL EVENTS IN QUEUE ********************** */

    private void ensureTimerRunning() {
        // Starts a timer only when none is held, so repeated factory calls don't reset the current
        // interval, including a backoff one.
        if (this.timer == null) {
            startDefaultTimer();
        }
    }

    private void startDefaultTimer() {
        // Stopping first disposes any running timer, so the old interval doesn't keep polling
        // alongside the new one.
        stopTimer();
        startTimer(DEFAULT_TIMER_INTERVAL_IN_S, _eventHandler);
    }

    /**
     * Exponential backoff mechanism for the timer, capped at MAX_TIMER_INTERVAL_IN_S.
     */
    protected void setExponentialBackoffInterval(int newIntervalInS) {
        // Clamps the requested interval: 25 stays 25, while 125 becomes 120.
        if (newIntervalInS <= MAX_TIMER_INTERVAL_IN_S ) {
            _currentExponentialBackoffIntervalInS = newIntervalInS;
        }
        else {
            _currentExponentialBackoffIntervalInS = MAX_TIMER_INTERVAL_IN_S;
        }
        System.out.println("DiscoveryEventManager setExponentialBackoffInterval _currentExponentialBackoffIntervalInS: " + _currentExponentialBackoffIntervalInS);
        //stop and start timer with the new intervalInS
        stopTimer();
        // Restarting makes the new interval take effect; an interval's first tick comes only after
        // one full interval, so a 120 s backoff delays the next send by 120 s.
        startTimer(_currentExponentialBackoffIntervalInS, _eventHandler);
    }

    private void startTimer(final int intervalInS, final ResultCallback2 eventHandler) {
        try {
            // Observable.interval emits 0, 1, 2 and so on, on RxJava's computation scheduler, the
            // first after intervalInS seconds; observeOn(trampoline) runs the handler on that
            // emitting thread, and the Disposable is kept so stopTimer can cancel it.
            this.timer = Observable.interval(intervalInS, TimeUnit.SECONDS).observeOn(Schedulers.trampoline()).subscribe( new Consumer() {
                @Override
                public void accept(Object tick) throws Exception {
                    Long count = (Long)tick;
                    //Regular polling of DiscoveryEventsQueue
                        if (eventsQueue != null && eventsQueue.size() > 0) {
                            System.out.println("DiscoveryEventManager queue size: " + eventsQueue.size());
                            // Marks the primary queue blocked for the duration of the send;
                            // clearSentEvents lifts the block after a success.
                            eventsQueue.blockPrimaryQueue(true);
                            // Sends the queue's whole list with the current wall-clock time in
                            // milliseconds; the outcome arrives through eventHandler.
                            httpService.sendEvents(eventsQueue.getList(), eventHandler,
                                    Calendar.getInstance().getTimeInMillis());
                        } else {
                            System.out.println("DiscoveryEventManager nothing to process");
                        }
                    httpService.log("interval count of: " + count);
                }
            },
            //Handle any errors that occur while processing the interval
                new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        // An error terminates the interval stream, so routing it to onError is
                        // what restarts the timer, at the backoff interval.
                        Throwable thrown = (Throwable)throwable;
                        eventHandler.onError(new Exception(thrown));
                    }
                }
            );
        } catch (Exception e) {
            // If subscribing throws, the exception is only printed and the timer field is not
            // updated.
            System.out.println("DiscoveryEventManager exception in start timer:" + e.getMessage());
        }
    }

    /**
     * Clears the sent events from the queue and stops polling once the queue is empty.
     */
    private void clearSentEvents() {
        //Remove the sent events from the queue
        eventsQueue.clear();
        //done, remove block
        eventsQueue.blockPrimaryQueue(false);
        // Polling stops once nothing is left; the next ad, authentication, playback, session or
        // show payload restarts the timer through ensureTimerRunning.
        if (eventsQueue.getList().isEmpty()) {
            System.out.println("DiscoveryEventManager clearSentEvents empty queue stop polling");
            stopTimer();
        }
    }

}
