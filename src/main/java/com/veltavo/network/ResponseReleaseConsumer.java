package com.veltavo.network;

import a.b.d.f;

/**
 * On error, clears the pending response so the caller gets null.
 */
final class ResponseReleaseConsumer implements f<Throwable> {

    private final DelayedHttpResponse delayedResponse;
    ResponseReleaseConsumer(DelayedHttpResponse delayedResponse){
        this.delayedResponse = delayedResponse;
    }

    @Override
    public final void a(Throwable throwable) throws Exception {
        this.delayedResponse._response = null;
    }
}
