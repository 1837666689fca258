/*
 * Runs one HTTP request after a delay and blocks the caller until it has run. getResponse holds a
 * lock for the whole call, resets the shared _response and latch, and subscribes a Single that
 * executes the request on a scheduler from the EndpointProvider. The request callback stores the
 * result and releases the latch, and the caller then reads _response. ResponseReleaseConsumer
 * clears _response on error.
 */
package com.veltavo.network;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import com.veltavo.models.interfaces.http.IDelayedResponse;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;
import com.veltavo.api.interfaces.HttpExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DelayedHttpResponse implements IDelayedResponse {

    public DelayedHttpResponse(HttpExecutor httpService, EndpointProvider scheduler){
        _httpService = httpService;
        _scheduler = scheduler;
    }

    private final ReentrantLock _lock = new ReentrantLock();
    /**
     * Replaced at the start of each getResponse call, because a CountDownLatch cannot be reset
     * once it reaches zero.
     */
    private CountDownLatch _latch = new CountDownLatch(1);
    private HttpExecutor _httpService;
    protected EndpointProvider _scheduler;
    /**
     * Package-private so ResponseReleaseConsumer can clear it.
     */
    IHttpResponse _response;

    @Override
    public IHttpResponse getResponse(IHttpRequest httpRequest, long timeout){

        IHttpResponse response = null;

        try {
            _lock.lock();
            // Cleared under the lock so an earlier or a concurrent call's result is never returned.
            _response = null;
            _latch = new CountDownLatch(1);
            Scheduler scheduler = _scheduler.getFirstEndpoint();
            Single single = Single.create((SingleOnSubscribe<Object>) emitter -> {
                _response = _httpService.executeRequest(httpRequest, false);
                _latch.countDown();

                if (_response != null){
                    emitter.onSuccess(_response);
                }else{
                    emitter.onError(new NullPointerException("Delayed response is null."));
                }
            });

            // Subscribe to the request only after a timer of the given timeout has fired on the scheduler.
            Observable timer = Observable.timer(timeout, TimeUnit.MILLISECONDS, scheduler);
            // The timeout delays the start of the request rather than bounding it: with 500 the
            // request begins about 500 ms later, and the call returns only after it finishes.
            Single delayedSingle = single.delaySubscription(timer);
            io.reactivex.functions.Consumer onSuccess = NoOpConsumer.getInstance();
            ResponseReleaseConsumer onError = new ResponseReleaseConsumer(this);
            delayedSingle.subscribe(onSuccess, onError);
            _latch.await();
            response = _response;
        }catch (InterruptedException e){
            return response;
        }finally{
             _lock.unlock();
        }

        return response;
    }
}
