/*
 * Error callback for DelayedHttpResponse: when the delayed request reports an error, it sets the
 * owner's _response to null.
 */
package com.veltavo.network;

import io.reactivex.functions.Consumer;

final class ResponseReleaseConsumer implements Consumer<Throwable> {

    private final DelayedHttpResponse delayedResponse;
    ResponseReleaseConsumer(DelayedHttpResponse delayedResponse){
        this.delayedResponse = delayedResponse;
    }

    @Override
    public final void accept(Throwable throwable) throws Exception {
        this.delayedResponse._response = null;
    }
}
