/*
 * Supplies four RxJava schedulers, each through its own getter.
 */
package com.veltavo.network;

import io.reactivex.Scheduler;

public interface EndpointProvider {
    Scheduler getFirstEndpoint();

    Scheduler getSecondEndpoint();

    Scheduler getThirdEndpoint();

    Scheduler getFourthEndpoint();
}
