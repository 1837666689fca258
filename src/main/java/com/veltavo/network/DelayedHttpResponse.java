package com.veltavo.network;

import a.b.d_2;
import a.b.g_2;
import a.b.h_2;

import com.veltavo.models.interfaces.http.IDelayedResponse;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;
import com.veltavo.platform.services.ConfigKey;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs an HTTP call after a delay on a scheduler and blocks the caller until that call finishes.
 */
public class DelayedHttpResponse implements IDelayedResponse {

    public DelayedHttpResponse(ConfigKey httpService, EndpointProvider scheduler){
        _httpService = httpService;
        _scheduler = scheduler;
    }

    private final ReentrantLock _lock = new ReentrantLock();
    private CountDownLatch _latch = new CountDownLatch(1);
    private ConfigKey _httpService;
    protected EndpointProvider _scheduler;
    IHttpResponse _response;

    @Override
    public IHttpResponse getResponse(IHttpRequest httpRequest, long timeout){

        IHttpResponse response = null;
        // Cleared first so an earlier call's result is never returned.
        _response = null;

        try {
            _lock.lock();
            g_2 scheduler = _scheduler.getFirstEndpoint();
            h_2 single = h_2.a((a.b.k<Object>) emitter -> {
                // The lock is reentrant but held by the waiting thread, so the worker needs its
                // own lock on a different thread before it can write.
                _lock.lock();
                _response = _httpService._makeHttpCall(httpRequest, false);
                // Releases the waiting caller; this must happen even when the response is null, or
                // the caller waits forever.
                _latch.countDown();
                _lock.unlock();

                if (_response != null){
                    emitter.a(_response);
                }else{
                    emitter.a(new NullPointerException("Delayed response is null."));
                }
            });

            // Subscribe to the request only after a timer of the given timeout has fired on the scheduler.
            d_2 timer = d_2.a(timeout, TimeUnit.MILLISECONDS, scheduler);
            a.b.e.b.b_2.a(timer, "other is null");
            h_2 delayedSingle = a.b.g.a_2.a(new a.b.e.e.b.b_2(single, timer));
            a.b.d.f onSuccess = NoOpConsumer.getInstance();
            ResponseReleaseConsumer onError = new ResponseReleaseConsumer(this);
            a.b.e.b.b_2.a(onSuccess, "onSuccess is null");
            a.b.e.b.b_2.a(onError, "onError is null");
            delayedSingle.a(new a.b.e.d.e(onSuccess, onError));
            // The wait has no timeout; the timeout argument only sets the delay.
            _latch.await();
        }catch (InterruptedException e){
            // On interrupt this returns null without waiting for the call.
            return response;
        }finally{
             _lock.unlock();
        }

        response = _response;
        return response;
    }
}
