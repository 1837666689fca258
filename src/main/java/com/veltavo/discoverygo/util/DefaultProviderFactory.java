/*
 * Supplies the RxJava schedulers for both provider interfaces. The four endpoint getters return,
 * in order, the computation, trampoline, Android main-thread and IO schedulers. Background work
 * goes to the IO scheduler and results come back on the main thread.
 */
package com.veltavo.discoverygo.util;

import com.veltavo.core.threading.SchedulerProvider;
import com.veltavo.network.EndpointProvider;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultProviderFactory implements EndpointProvider, SchedulerProvider
{
    public DefaultProviderFactory()
    {
    }

    @Override
    public final Scheduler getFirstEndpoint()
    {
        final Scheduler scheduleUrl = Schedulers.computation();

        return scheduleUrl;
    }

    @Override
    public final Scheduler getSecondEndpoint()
    {
        // Trampoline runs work on the calling thread, queued after any task already running there.
        final Scheduler vmapUrl = Schedulers.trampoline();

        return vmapUrl;
    }

    @Override
    public final Scheduler getThirdEndpoint()
    {
        final Scheduler freewheelAdRequestUrl = AndroidSchedulers.mainThread();

        return freewheelAdRequestUrl;
    }

    @Override
    public final Scheduler getFourthEndpoint()
    {
        final Scheduler cslApiUrl = Schedulers.io();

        return cslApiUrl;
    }

    @Override
    public final Scheduler getBackgroundScheduler()
    {
        return Schedulers.io();
    }

    @Override
    public final Scheduler getMainScheduler()
    {
        return AndroidSchedulers.mainThread();
    }
}
