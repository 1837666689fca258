package com.veltavo.core.threading;

import io.reactivex.Scheduler;

/**
 * Where the pagers run their requests and where they deliver the results.
 */
public interface SchedulerProvider {
    Scheduler getBackgroundScheduler();

    Scheduler getMainScheduler();
}
